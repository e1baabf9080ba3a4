/*
 * Process-wide static store for SDK state: the platform config, channel and service
 * implementations, login token and user id, QQ VIP data, the review flag and game-start state.
 * Other classes write values through the setters and read them from anywhere later. The config,
 * channel implementation and game info getters throw UnsupportedOperationException until their
 * setters have run, so initialization must set them first. Every other getter just returns the
 * current value, null or the default.
 */
package com.obvanix.sdk.channel.platform.core;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.QqVipInfo;
import com.obvanix.sdk.channel.platform.interfaces.AASAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.HotFixAccessAble;
import com.obvanix.sdk.channel.platform.interfaces.PushAccessible;

public class InstanceCore {
    private static ChannelAccessible channelAccessible;
    private static PlatformConfig mPlatformConfig;
    /**
     * Token and user id start as empty strings, not null, so reads before login return "".
     */
    private static String pd_token = "";
    private static String pd_uid = "";
    private static boolean isQQVIP = false;
    private static QqVipInfo qqVipInfo;
    private static String pd_im_usertype = "";
    /**
     * Stays -1 until setIsReview is called.
     */
    private static int isReview = -1;

    private static ChannelGameInfo gameInfo;
    private static AASAccessible aasAccessible;
    private static PushAccessible pushAccessible;    //推送相应类
    private static HotFixAccessAble hotFixAccessAble;    //热更新相应类

    /**
     * Changed only through setHasGameStart; nothing in this class sets it by itself.
     */
    private static boolean hasGameStart = false;

    public static AASAccessible getAasAccessible() {
        return aasAccessible;
    }

    public static void setAasAccessible(AASAccessible aasAccessible) {
        InstanceCore.aasAccessible = aasAccessible;
    }

    public static HotFixAccessAble getHotFixAccessAble() {
        return hotFixAccessAble;
    }

    public static void setHotFixAccessAble(HotFixAccessAble hotFixAccessAble) {
        InstanceCore.hotFixAccessAble = hotFixAccessAble;
    }

    public static String getPd_im_usertype() {
        return pd_im_usertype;
    }

    public static void setPd_im_usertype(String pd_im_usertype) {
        InstanceCore.pd_im_usertype = pd_im_usertype;
    }

    public static boolean isQQVIP() {
        return isQQVIP;
    }

    public static void setIsQQVIP(boolean isQQVIP) {
        InstanceCore.isQQVIP = isQQVIP;
    }

    public static QqVipInfo getQqVipInfo() {
        return qqVipInfo;
    }

    public static void setQqVipInfo(QqVipInfo qqVipInfo) {
        InstanceCore.qqVipInfo = qqVipInfo;
    }

    public static String getPd_uid() {
        return pd_uid;
    }

    public static void setPd_uid(String pd_uid) {
        InstanceCore.pd_uid = pd_uid;
    }


    public static String getPd_token() {
        return pd_token;
    }

    public static void setPd_token(String pd_token) {
        InstanceCore.pd_token = pd_token;
    }


    /**
     * Throws rather than returning null, so a missing setConfig call fails here with a message and
     * not somewhere later.
     */
    public static PlatformConfig getConfig() {
        if (mPlatformConfig == null) {
            throw new UnsupportedOperationException("PlatformConfig is null,please check init() method is called");
        }
        return mPlatformConfig;
    }

    public static void setConfig(PlatformConfig config) {
        mPlatformConfig = config;
    }


    /**
     * Same guard as getConfig, for the channel implementation.
     */
    public static ChannelAccessible getChannelAccessible() {
        if (channelAccessible == null) {
            throw new UnsupportedOperationException("ChannelAccessible is not init,please check init() method is called");
        }
        return channelAccessible;
    }

    public static void setChannelAccessible(ChannelAccessible channelAccessible) {
        InstanceCore.channelAccessible = channelAccessible;
    }

    /**
     * Same guard for game info; its message names gameStarted() as the call expected to set it.
     */
    public static ChannelGameInfo getGameInfo() {
        if (gameInfo == null) {
            throw new UnsupportedOperationException("game is running?,please check gameStarted() is called");
        }
        return gameInfo;

    }

    public static void setGameInfo(ChannelGameInfo gameInfo) {
        InstanceCore.gameInfo = gameInfo;
    }

    /**
     * The push, hot-fix, AAS and QQ VIP getters have no guard and return null until set.
     */
    public static PushAccessible getPushAccessible() {
        return pushAccessible;
    }

    public static void setPushAccessible(PushAccessible pushAccessible) {
        InstanceCore.pushAccessible = pushAccessible;
    }

    public static int getIsReview() {
        return isReview;
    }

    public static void setIsReview(int isReview) {
        InstanceCore.isReview = isReview;
    }

    public static boolean getHasGameStart() {
        return hasGameStart;
    }

    public static void setHasGameStart(boolean hasGameStart) {
        InstanceCore.hasGameStart = hasGameStart;
    }
}
