/*
 * Exposes one shared game-handling object through four static accessors, each typed as a different
 * interface, and holds the integer constants used with it: environment modes, API selectors and
 * result codes. The object is created once during class initialization and cast to each interface,
 * so all accessors return the same instance.
 */
package com.obvanix.sdk.game.platform;

import com.obvanix.sdk.game.platform.impl.GameHandleImpl;
import com.obvanix.sdk.game.platform.interfaces.GameHandleAble;
import com.obvanix.sdk.game.platform.interfaces.GameLifeCycleAble;
import com.obvanix.sdk.game.platform.interfaces.GamePluginVoiceAble;
import com.obvanix.sdk.game.platform.interfaces.GameTestable;

public class PlatformGame {

    private static final GameHandleAble GAME_HANDLE_ABLE = new GameHandleImpl();
    /**
     * These casts run during class initialization; if GameHandleImpl did not implement an
     * interface, the cast would throw and the class would fail to load.
     */
    private static final GameLifeCycleAble GAME_LIFE_CYCLE_ABLE = (GameLifeCycleAble) GAME_HANDLE_ABLE;
    private static final GameTestable GAME_TESTABLE = (GameTestable) GAME_HANDLE_ABLE;
    private static final GamePluginVoiceAble GAME_PI_VOICE_ABLE = (GamePluginVoiceAble) GAME_HANDLE_ABLE;

    /**
     * Each accessor returns the same object, never a new one, and never null once the class has
     * loaded.
     */
    public static GameHandleAble getGameHandle(){
        return GAME_HANDLE_ABLE;
    }

    public static GameLifeCycleAble getGameLifeCycle() {
        return GAME_LIFE_CYCLE_ABLE;
    }

    public static GamePluginVoiceAble getGameVoiceHandle(){
        return GAME_PI_VOICE_ABLE;
    }

    public static GameTestable getGameTestable(){
        return GAME_TESTABLE;
    }

    public static class Debug {
        // 0 线上环境
        public static final int MODE_ON_LINE = 0;
        // 1 测试环境
        public static final int MODE_DEBUG  = 1;
        // 2 联调环境
        public static final int MODE_ANTENATAL  = 2;
    }

    /**
     * Selector values 0 to 5, one per platform function; they are consecutive and distinct, so
     * they can serve as switch labels.
     */
    public static class Api{
        public static final int LOGOUT = 0;
        public static final int EXIT = 1;
        public static final int USER_CENTER = 2;
        public static final int SWITCH_USER = 3;
        public static final int ZDC_CENTER = 4;
        public static final int FLOAT_WINDOW = 5;
    }

    /**
     * Result codes are grouped by operation in blocks of a hundred, declared out of numeric order:
     * the block base means success, base plus one failure and base plus two cancel, e.g. pay is
     * 100, 101 and 102. Every value in this class is distinct, so a single int identifies both the
     * operation and its outcome.
     */
    public static class Code{

        public static final int PAY_SUCCESS = 100;
        public static final int PAY_FAILED = 101;
        public static final int PAY_CANCEL = 102;

        public static final int LOGOUT_SUCCESS = 200;
        public static final int LOGOUT_CANCEL = 201;
        public static final int LOGOUT_FAILED = 202;

        public static final int SWITCH_USER_SUCCESS = 500;
        public static final int SWITCH_USER_FAILED = 501;
        public static final int SWITCH_USER_CANCEL = 502;

        /**
         * Goods uses only success 800 and failure 801; pay history and init below do the same with
         * 600, 601 and 400, 401.
         */
        public static final int GOODS_SUCCESS = 800;
        public static final int GOODS_FAILED = 801;

        public static final int LOGIN_SUCCESS = 300;
        public static final int LOGIN_FAILED = 301;
        public static final int LOGIN_CANCEL= 302;

        public static final int PAY_HISTORY_SUCCESS = 600;
        public static final int PAY_HISTORY_FAILED = 601;

        public static final int INIT_SUCCESS = 400;
        public static final int INIT_FAILED = 401;

        /**
         * Host, game exit and text data share the 1100 block in pairs, success then failure: 1101
         * and 1102, 1103 and 1104, 1105 and 1106.
         */
        public static final int HOST_SUCCESS = 1101;
        public static final int HOST_FAILED = 1102;

        public static final int DOSETEXTDATA_SUCCESS = 1105;
        public static final int DOSETEXTDATA_FAILED = 1106;

        // 验证token成功
        public static final int VERIFY_TOKEN_SUCCESS = 901;
        // 验证token失败
        public static final int VERIFY_TOKEN_FAILED = 902;

        //游客绑定成功
        public static final int BIND_GUEST_SUCCESS = 1900;
        //游客绑定失败
        public static final int BIND_GUEST_FAILED = 1901;
        //游客绑定取消
        public static final int BIND_GUEST_CANCEL = 1902;

        //游客解绑定成功
        public static final int UNBIND_GUEST_SUCCESS = 2100;
        //游客解绑定失败
        public static final int UNBIND_GUEST_FAILED = 2101;

        //游客解绑定取消
        public static final int UNBIND_GUEST_CANCEL = 2102;

        //开启webview成功
        public static final int BASEWEBVIEW_SUCCESS = 1600;
        //开启webview失败
        public static final int BASEWEBVIEW_FAILED = 1601;
        public static final int BASEWEBVIEW_CANCEL = 1602;

        public static final int DOSHARE_SUCCESS = 1200;
        public static final int DOSHARE_FAILED = 1201;

        public static final int DOSHARE_CANCEL = 1202;

        public static final int GAME_EXIT_SUCCESS = 1103;
        public static final int GAME_EXIT_FAILED = 1104;

        public static final int DOQUESTION_SUCCESS = 1300;
        public static final int DOQUESTION_FAILED = 1301;

        public static final int DOSAVEIMAGETOPHOTOLIBRARY_SUCCESS = 1500;
        public static final int DOSAVEIMAGETOPHOTOLIBRARY_FAILED = 1501;

        //扫码成功
        public static final int QRCODE_LOGIN_SUCCESS = 1800;
        //扫码失败
        public static final int QRCODE_LOGIN_FAILED = 1801;
        //扫码取消
        public static final int QRCODE_LOGIN_CANCEL = 1802;

        public static final int GETIMAGEPATH_SUCCESS = 1400;
        public static final int GETIMAGEPATH_FAILED = 1401;

        public static final int PGVOICE_SUCCESS = 1700;

        public static final int PGVOICE_FAILED = 1701;

        public static final int CHANGE_LANGUAGE_SUCCESS = 2000;

        public static final int CHANGE_LANGUAGE_FAILED = 2001;

        /**
         * Log upload starts at 2301 rather than its block base, so success is 2301 and failure
         * 2302.
         */
        public static final int GAMELOGUPLOAD_SUCCESS = 2301;

        public static final int GAMELOGUPLOAD_FAILED = 2302;

        public static final int REQUEST_NOTICENODE_SUCCESS = 2400;

        public static final int REQUEST_NOTICENODE_FAILED = 2401;

        //请求权限
        public static final int REQUEST_PERMISSION_SUCCESS = 2200;

        public static final int REQUEST_PERMISSION_FAILED = 2201;

        public static final int REQUEST_SINGALFILEDOWNLOAD_SUCCESS = 2500;

        public static final int REQUEST_SINGALFILEDOWNLOAD_FAILED = 2501;

        /**
         * Send page to chat has a single code, 2700, with no failure counterpart.
         */
        public static final int SEND_PAGE_TOCHAT = 2700;

        //调用uploadImagePath操作成功
        public static final int UPLOADIMAGEPATH_SUCCESS = 2800;

        //调用uploadImagePath操作失败
        public static final int UPLOADIMAGEPATH_FAILED = 2801;

        public static final int HTPTOKENASYNC_SUCCESS = 2900;

        public static final int HTPTOKENASYNC_FAILED = 2901;

        /**
         * The bbs codes reverse the usual order, with cancel at 2601 and failure at 2602, so the
         * last digit alone does not tell the outcome here.
         */
        public static final int OPENBBS_SUCCESS = 2600;

        public static final int OPENBBS_FAILED = 2602;
        public static final int OPENBBS_CANCEL = 2601;

        /**
         * Confirm download has only success 3000 and cancel 3001, and check chat text only success
         * 3100 and failure 3101.
         */
        public static final int ConfirmDownloadFullRes_SUCCESS = 3000;
        public static final int ConfirmDownloadFullRes_CANCEL = 3001;

        public static final int CheckChatText_SUCCESS = 3100;
        public static final int CheckChatText_FAILED= 3101;

    }
}
