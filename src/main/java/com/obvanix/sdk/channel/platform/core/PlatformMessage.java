/*
 * Turns the outcome of each platform operation (pay, login, share, webview and so on) into an
 * integer status code, and turns those codes into short status texts. Each getXxxCode method
 * compares its Result argument by reference against Result.SUCCESS, FAILED and CANCEL and returns
 * a constant from the nested Code table. It returns -1 when no branch matches, which includes a
 * null argument. getContentByCode then switches on such an integer and returns its text, or an
 * empty string for values it has no case for. All members are static and keep no state, so calls
 * need no particular order.
 */
package com.obvanix.sdk.channel.platform.core;

import com.obvanix.sdk.channel.platform.core.result.Result;

public class PlatformMessage {

    /**
     * Resolves a status code to its display text by an exact match on the Code constants. For
     * example, getPayCode(Result.CANCEL) yields 102, which reaches the PAY_CANCEL case. Any value
     * without a case falls through to default and gets an empty string: -1, the 600, 800 and 1700
     * pairs, and any number outside the table.
     */
    public static String getContentByCode(int code){
        // Starts as the empty string so the method returns a non-null String even when no case
        // matches.
        String content = "";
        // The case labels must be compile-time constants, which the static final int literals in
        // Code are. Java rejects a switch with two labels of equal value, so a new code given a
        // number already used by another case here stops this method from compiling.
        switch (code){
            case Code.PAY_SUCCESS :
                content = "支付成功";
                break;
            case Code.PAY_FAILED :
                content = "支付失败";
                break;
            case Code.PAY_CANCEL:
                content = "取消支付";
                break;
            case Code.LOGIN_SUCCESS :
                content = "登录成功";
                break;
            case Code.LOGIN_CANCEL :
                content = "取消登录";
                break;
            case Code.LOGIN_FAILED :
                content = "登录失败";
                break;
            case Code.LOGOUT_SUCCESS :
                content = "登出成功";
                break;
            case Code.LOGOUT_CANCEL :
                content = "取消登出";
                break;
            case Code.LOGOUT_FAILED :
                content = "登出失败";
                break;
            case Code.VERIFY_TOKEN_SUCCESS:
                content = "TOKEN校验成功";
                break;
            case Code.VERIFY_TOKEN_FAILED:
                content = "TOKEN校验失败";
                break;
            case Code.INIT_SUCCESS:
                content = "初始化成功";
                break;
            case Code.INIT_FAILED:
                content = "初始化失败";
                break;
            case Code.HOST_SUCCESS:
                content = "网关获取成功";
                break;
            case Code.HOST_FAILED:
                content = "网关获取失败";
                break;
            case Code.GAME_EXIT_SUCCESS:
                content = "退出回调成功";
                break;
            case Code.GAME_EXIT_FAILED:
                content = "退出回调失败";
                break;
            case Code.DOSETEXTDATA_SUCCESS:
                content = "拓展数据处理成功";
                break;
            case Code.DOSETEXTDATA_FAILED:
                content = "拓展数据处理失败";
                break;
            case Code.SWITCH_USER_SUCCESS :
                content = "切换账号成功";
                break;
            case Code.SWITCH_USER_FAILED :
                content = "切换账号失败";
                break;
            case Code.SWITCH_USER_CANCEL :
                content = "切换账号取消";
                break;
            case Code.DOSHARE_SUCCESS :
                content = "分享成功";
                break;
            case Code.DOSHARE_FAILED :
                content = "分享失败";
                break;
            case Code.DOSHARE_CANCEL :
                content = "分享取消";
                break;
            case Code.DOQUESTION_SUCCESS :
                content = "问卷调查成功";
                break;
            case Code.DOQUESTION_FAILED :
                content = "问卷调查失败";
                break;
            case Code.GETIMAGEPATH_SUCCESS :
                content = "获取图片路径成功";
                break;
            case Code.GETIMAGEPATH_FAILED :
                content = "获取图片路径失败";
                break;
            case Code.DOSAVEIMAGETOPHOTOLIBRARY_SUCCESS :
                content = "图片保存图库成功";
                break;
            case Code.DOSAVEIMAGETOPHOTOLIBRARY_FAILED :
                content = "图片保存图库失败";
                break;
            case Code.BASEWEBVIEW_SUCCESS :
                content = "通用webview访问成功";
                break;
            case Code.BASEWEBVIEW_FAILED :
                content = "通用webview访问失败";
                break;
            case Code.BASEWEBVIEW_CANCEL :
                content = "通用webview访问取消";
                break;
            case Code.QRCODE_LOGIN_SUCCESS :
                content = "二维码登录成功";
                break;
            case Code.QRCODE_LOGIN_FAILED :
                content = "二维码登录失败";
                break;
            case Code.QRCODE_LOGIN_CANCEL :
                content = "二维码登录取消";
                break;
            case Code.REQUEST_PERMISSION_SUCCESS:
                content = "申请权限成功";
                break;
            case Code.REQUEST_PERMISSION_FAILED:
                content = "申请权限失败";
                break;
            case Code.GAMELOGUPLOAD_SUCCESS:
                content = "游戏日志上传成功";
                break;
            case Code.GAMELOGUPLOAD_FAILED:
                content = "游戏日志上传失败";
                break;
            case Code.REQUEST_NOTICENODE_SUCCESS:
                content = "红点状态查询成功";
                break;
            case Code.REQUEST_NOTICENODE_FAILED:
                content = "红点状态查询失败";
                break;
            case Code.REQUEST_SINGALFILEDOWNLOAD_SUCCESS:
                content = "单个文件下载状态查询成功";
                break;
            case Code.REQUEST_SINGALFILEDOWNLOAD_FAILED:
                content = "单个文件下载状态查询失败";
                break;
            case Code.OPENBBS_SUCCESS:
                content = "打开BBS成功";
                break;
            case Code.OPENBBS_CANCEL:
                content = "打开BBS取消";
                break;
            case Code.OPENBBS_FAILED:
                content = "打开BBS失败";
                break;
            // SEND_PAGE_TOCHAT is a lone code with no success or failure partner, so it maps to a
            // single neutral callback text.
            case Code.SEND_PAGE_TOCHAT:
                content = "回调游戏相关信息";
                break;
            case Code.UPLOADIMAGEPATH_SUCCESS :
                content = "获取网络图片路径成功";
                break;
            case Code.UPLOADIMAGEPATH_FAILED :
                content = "获取网络图片路径失败";
                break;
            case Code.HTPTOKENASYNC_SUCCESS:
                content = "获取易盾token成功";
                break;
            case Code.HTPTOKENASYNC_FAILED:
                content = "获取易盾token失败";
                break;
            case Code.ConfirmDownloadFullRes_SUCCESS:
                content = "确认全量下载";
                break;
            case Code.ConfirmDownloadFullRes_CANCEL:
                content = "取消全量下载";
                break;
            // These two cases return English identifier-style strings instead of Chinese text, and
            // callers receive those literal strings.
            case Code.CheckChatText_SUCCESS:
                content = "onCheckChatTextSuccess";
                break;
            case Code.CheckChatText_FAILED:
                content = "onCheckChatTextFailed";
                break;
            // Codes that match no case leave content as the initial empty string.
            default:
                break;
        }
        return content;
    }

    /**
     * Codes are grouped by operation in blocks of one hundred, mostly with x00 for success, x01
     * for failure and x02 for cancel. VERIFY_TOKEN (901/902), the shared 1100 block and
     * GAMELOGUPLOAD (2301/2302) start at 1 instead. The values are matched exactly in
     * getContentByCode, so each one must stay distinct.
     */
    public static class Code {
        public final static int PAY_SUCCESS = 100;
        public final static int PAY_FAILED = 101;
        public final static int PAY_CANCEL = 102;

        public final static int LOGIN_SUCCESS = 300;
        public final static int LOGIN_FAILED = 301;
        public final static int LOGIN_CANCEL = 302;

        public final static int SWITCH_USER_SUCCESS = 500;
        public final static int SWITCH_USER_FAILED = 501;
        public final static int SWITCH_USER_CANCEL = 502;

        /**
         * Logout reverses the usual order: cancel is 201 and failure is 202, whereas pay and login
         * use x01 for failure and x02 for cancel. Compare against the names, not against an
         * assumed offset.
         */
        public final static int LOGOUT_SUCCESS = 200;
        public final static int LOGOUT_FAILED = 202;
        public final static int LOGOUT_CANCEL = 201;

        public final static int INIT_SUCCESS = 400;
        public final static int INIT_FAILED = 401;

        /**
         * getGoodsCode returns these values, and getContentByCode has no case for them.
         */
        public final static int PAY_HISTORY_SUCCESS = 600;
        public final static int PAY_HISTORY_FAILED = 601;

        /**
         * getGoodsDataCode returns these values. They have no text either.
         */
        public final static int GOODS_SUCCESS = 800;
        public final static int GOODS_FAILED = 801;

        public final static int VERIFY_TOKEN_SUCCESS = 901;
        public final static int VERIFY_TOKEN_FAILED = 902;

        /**
         * HOST, GAME_EXIT and DOSETEXTDATA share the 1100 block with the consecutive values 1101
         * to 1106, so a new value in this block must avoid all six.
         */
        public final static int HOST_SUCCESS = 1101;
        public final static int HOST_FAILED = 1102;

        public final static int GAME_EXIT_SUCCESS = 1103;
        public final static int GAME_EXIT_FAILED = 1104;

        public final static int DOSETEXTDATA_SUCCESS = 1105;
        public final static int DOSETEXTDATA_FAILED = 1106;

        public final static int DOSHARE_SUCCESS = 1200;
        public final static int DOSHARE_FAILED = 1201;
        public final static int DOSHARE_CANCEL = 1202;

        public final static int DOQUESTION_SUCCESS = 1300;
        public final static int DOQUESTION_FAILED = 1301;

        public final static int GETIMAGEPATH_SUCCESS = 1400;
        public final static int GETIMAGEPATH_FAILED = 1401;

        public final static int DOSAVEIMAGETOPHOTOLIBRARY_SUCCESS = 1500;
        public final static int DOSAVEIMAGETOPHOTOLIBRARY_FAILED = 1501;

        public final static int BASEWEBVIEW_SUCCESS = 1600;
        public final static int BASEWEBVIEW_FAILED = 1601;
        public final static int BASEWEBVIEW_CANCEL = 1602;

        public final static int QRCODE_LOGIN_SUCCESS = 1800;
        public final static int QRCODE_LOGIN_FAILED = 1801;
        public final static int QRCODE_LOGIN_CANCEL = 1802;

        /**
         * Declared after the 1800 block although numbered 1700; declaration order has no effect.
         * getPGVoicecode returns these values, and they have no text case.
         */
        public final static int PGVOICE_SUCCESS = 1700;
        public final static int PGVOICE_FAILED = 1701;

        public final static int REQUEST_PERMISSION_SUCCESS = 2200;
        public final static int REQUEST_PERMISSION_FAILED = 2201;

        public final static int GAMELOGUPLOAD_SUCCESS = 2301;
        public final static int GAMELOGUPLOAD_FAILED = 2302;

        public final static int REQUEST_NOTICENODE_SUCCESS = 2400;
        public final static int REQUEST_NOTICENODE_FAILED = 2401;

        public final static int REQUEST_SINGALFILEDOWNLOAD_SUCCESS = 2500;
        public final static int REQUEST_SINGALFILEDOWNLOAD_FAILED = 2501;

        /**
         * As with logout, cancel comes before failure here: cancel is 2601 and failure is 2602.
         */
        public final static int OPENBBS_SUCCESS = 2600;
        public final static int OPENBBS_CANCEL = 2601;
        public final static int OPENBBS_FAILED = 2602;

        public final static int SEND_PAGE_TOCHAT = 2700;

        public final static int UPLOADIMAGEPATH_SUCCESS = 2800;
        public final static int UPLOADIMAGEPATH_FAILED = 2801;

        public final static int HTPTOKENASYNC_SUCCESS = 2900;
        public final static int HTPTOKENASYNC_FAILED = 2901;

        /**
         * This operation defines only success (3000) and cancel (3001). There is no failure value.
         */
        public final static int ConfirmDownloadFullRes_SUCCESS = 3000;
        public final static int ConfirmDownloadFullRes_CANCEL = 3001;

        public final static int CheckChatText_SUCCESS = 3100;
        public final static int CheckChatText_FAILED = 3101;
    }


    /**
     * Maps SUCCESS to 1103 and FAILED to 1104. CANCEL and null both fall through to -1.
     */
    public static int getExitCode(Result result) {
        return result == Result.SUCCESS ? Code.GAME_EXIT_SUCCESS : result == Result.FAILED ? Code.GAME_EXIT_FAILED : -1;
    }

    /**
     * This is the if-else form of the same mapping. code keeps -1 unless a branch assigns it, so
     * CANCEL gives -1 here, while SUCCESS gives 2400 and FAILED gives 2401.
     */
    public static int getNoticeNodeCode(Result result) {
        int code = -1;
        if (result == Result.SUCCESS) {
            code = Code.REQUEST_NOTICENODE_SUCCESS;
        } else if (result == Result.FAILED) {
            code = Code.REQUEST_NOTICENODE_FAILED;
        }
        return code;
    }

    public static int getQuestionCode(Result result) {
        int code = -1;
        if (result == Result.SUCCESS) {
            code = Code.DOQUESTION_SUCCESS;
        } else if (result == Result.FAILED) {
            code = Code.DOQUESTION_FAILED;
        }
        return code;
    }

    /**
     * One of the methods that also maps CANCEL. For example, Result.CANCEL passes the first two
     * tests and returns 1602.
     */
    public static int getBaseWebviewCode(Result result) {
        int code = -1;
        if (result == Result.SUCCESS) {
            code = Code.BASEWEBVIEW_SUCCESS;
        } else if (result == Result.FAILED) {
            code = Code.BASEWEBVIEW_FAILED;
        } else if (result == Result.CANCEL) {
            code = Code.BASEWEBVIEW_CANCEL;
        }
        return code;
    }

    /**
     * This is the only mapper that throws. A CANCEL result raises IllegalArgumentException instead
     * of returning -1, so callers must not pass a cancelled outcome. A null argument still reaches
     * the end and returns -1.
     */
    public static int getInitCode(Result result) {
        int code = -1;
        if (result == Result.SUCCESS) {
            code = Code.INIT_SUCCESS;
        }
        else if (result == Result.FAILED) {
            code = Code.INIT_FAILED;
        } else if (result == Result.CANCEL) {
            throw new IllegalArgumentException("init result is not support CANCEL");
        }
        return code;
    }

    /**
     * Each comparison is by reference and all three constants are checked in turn, so their order
     * does not change the result. For example, FAILED skips the first two tests and yields 301.
     */
    public static int getLoginCode(Result result) {
        return result == Result.SUCCESS ? Code.LOGIN_SUCCESS : (result == Result.CANCEL ? Code.LOGIN_CANCEL : (result == Result.FAILED ? Code.LOGIN_FAILED : -1));
    }

    public static int getSwitchUserCode(Result result) {
        return result == Result.SUCCESS ? Code.SWITCH_USER_SUCCESS : (result == Result.FAILED ? Code.SWITCH_USER_FAILED : (result == Result.CANCEL ? Code.SWITCH_USER_CANCEL : -1));
    }

    /**
     * FAILED gives 202 and CANCEL gives 201, following the reversed logout numbering.
     */
    public static int getLogoutCode(Result result) {
        return result == Result.SUCCESS ? Code.LOGOUT_SUCCESS : (result == Result.CANCEL ? Code.LOGOUT_CANCEL : (result == Result.FAILED ? Code.LOGOUT_FAILED : -1));
    }

    /**
     * SUCCESS gives 100, CANCEL gives 102 and FAILED gives 101. Any other value gives -1.
     */
    public static int getPayCode(Result result) {
        return result == Result.SUCCESS ? Code.PAY_SUCCESS : (result == Result.CANCEL ? Code.PAY_CANCEL : (result == Result.FAILED ? Code.PAY_FAILED : -1));
    }

    public static int getHostCode(Result result) {
        return result == Result.SUCCESS ? Code.HOST_SUCCESS : (result == Result.FAILED ? Code.HOST_FAILED : -1);
    }

    /**
     * Returns the GOODS pair, 800 or 801.
     */
    public static int getGoodsDataCode(Result result) {
        return result == Result.SUCCESS ? Code.GOODS_SUCCESS : (result == Result.FAILED ? Code.GOODS_FAILED : -1);
    }

    public static int getVerifyTokenCode(Result result) {
        return result == Result.SUCCESS ? Code.VERIFY_TOKEN_SUCCESS : (result == Result.FAILED ? Code.VERIFY_TOKEN_FAILED : -1);
    }

    /**
     * Returns the PAY_HISTORY pair, 600 or 601, not the GOODS pair.
     */
    public static int getGoodsCode(Result result) {
        return result == Result.SUCCESS ? Code.PAY_HISTORY_SUCCESS : (result == Result.FAILED ? Code.PAY_HISTORY_FAILED : -1);
    }

    public static int getDoSetextDataCode(Result result) {
        return result == Result.SUCCESS ? Code.DOSETEXTDATA_SUCCESS : (result == Result.FAILED ? Code.DOSETEXTDATA_FAILED : -1);
    }

    /**
     * CANCEL is mapped as well. For example, Result.CANCEL returns 1202, which getContentByCode
     * resolves through the DOSHARE_CANCEL case.
     */
    public static int getShareCode(Result result) {
        int code = -1;
        if (result == Result.SUCCESS) {
            code = Code.DOSHARE_SUCCESS;
        } else if (result == Result.CANCEL) {
            code = Code.DOSHARE_CANCEL;
        } else if (result == Result.FAILED) {
            code = Code.DOSHARE_FAILED;
        }
        return code;
    }

    /**
     * Follows the same three-way pattern within the 1800 block. CANCEL gives 1802.
     */
    public static int getQrcodeCode(Result result) {
        int code = -1;
        if (result == Result.SUCCESS) {
            code = Code.QRCODE_LOGIN_SUCCESS;
        } else if (result == Result.CANCEL) {
            code = Code.QRCODE_LOGIN_CANCEL;
        } else if (result == Result.FAILED) {
            code = Code.QRCODE_LOGIN_FAILED;
        }
        return code;
    }

    /**
     * Covers only success (1400) and failure (1401). CANCEL gives -1.
     */
    public static int getImagePathCode(Result result) {
        return result == Result.SUCCESS ? Code.GETIMAGEPATH_SUCCESS : result == Result.FAILED ? Code.GETIMAGEPATH_FAILED : -1;
    }

    public static int getDosaveImageToPhotoLibrarycode(Result result) {
        return result == Result.SUCCESS ? Code.DOSAVEIMAGETOPHOTOLIBRARY_SUCCESS : result == Result.FAILED ? Code.DOSAVEIMAGETOPHOTOLIBRARY_FAILED : -1;
    }

    /**
     * Returns 2301 or 2302, the values that begin at 1 within the 2300 block.
     */
    public static int getGameLogUpload(Result result) {
        return result == Result.SUCCESS ? Code.GAMELOGUPLOAD_SUCCESS : result == Result.FAILED ? Code.GAMELOGUPLOAD_FAILED : -1;
    }

    /**
     * Returns 1700 or 1701, and getContentByCode yields an empty string for both.
     */
    public static int getPGVoicecode(Result result) {
        return result == Result.SUCCESS ? Code.PGVOICE_SUCCESS : result == Result.FAILED ? Code.PGVOICE_FAILED : -1;
    }

    public static int getRequestPermissionCode(Result result) {
        return result == Result.SUCCESS ? Code.REQUEST_PERMISSION_SUCCESS : result == Result.FAILED ? Code.REQUEST_PERMISSION_FAILED : -1;
    }

    public static int getSingleFileDownloadCode(Result result) {
        return result == Result.SUCCESS ? Code.REQUEST_SINGALFILEDOWNLOAD_SUCCESS : result == Result.FAILED ? Code.REQUEST_SINGALFILEDOWNLOAD_FAILED : -1;
    }

    /**
     * CANCEL maps to 2601 and FAILED to 2602, the reverse of the x01 failure convention.
     */
    public static int getOpenBBSCode(Result result) {
        return result == Result.SUCCESS ? Code.OPENBBS_SUCCESS : result == Result.FAILED ? Code.OPENBBS_FAILED : result == Result.CANCEL ? Code.OPENBBS_CANCEL : -1;
    }

    /**
     * Only SUCCESS has a code. FAILED, CANCEL and null all give -1.
     */
    public static int getSendPageToChatCode(Result result) {
        return result == Result.SUCCESS ? Code.SEND_PAGE_TOCHAT : -1;
    }

    public static int getUploadImagePathCode(Result result) {
        return result == Result.SUCCESS ? Code.UPLOADIMAGEPATH_SUCCESS : result == Result.FAILED ? Code.UPLOADIMAGEPATH_FAILED : -1;
    }

    public static int getHtpTokenAsyncCode(Result result) {
        return result == Result.SUCCESS ? Code.HTPTOKENASYNC_SUCCESS : result == Result.FAILED ? Code.HTPTOKENASYNC_FAILED : -1;
    }

    /**
     * There is no failure code for this operation, so FAILED returns -1 like null does.
     */
    public static int getConfirmDownloadFullResCode(Result result) {
        return result == Result.SUCCESS ? Code.ConfirmDownloadFullRes_SUCCESS : result == Result.CANCEL ? Code.ConfirmDownloadFullRes_CANCEL : -1;
    }

    /**
     * Returns 3100 or 3101. getContentByCode maps these to identifier-style strings rather than
     * Chinese text.
     */
    public static int getCheckChatTextCode(Result result) {
        return result == Result.SUCCESS ? Code.CheckChatText_SUCCESS : result == Result.FAILED ? Code.CheckChatText_FAILED : -1;
    }
}
