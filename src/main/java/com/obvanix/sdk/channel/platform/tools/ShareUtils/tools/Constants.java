/*
 * Holds share-type and share-target codes, fixed key names used by the share tools, and three app
 * identifiers that are set at runtime.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.tools;

/**
 * <pre>
 *     通用的常量混合类
 * </pre>
 */

public class Constants {

    //分享的形式
    public static final int AUTO_SHARE = 0 ; //自动判断
    public static final int TEXT_SHARE = 1 ; //文本
    public static final int PHOTO_SHARE = 2 ;//图片
    public static final int WEBURL_SHARE = 3 ;//链接
    public static final int APP_SHARE = 4 ;//应用
    public static final int MUSIC_SHARE = 5 ;//音乐
    public static final int VIDEO_SHARE = 6 ;//视频
    public static final int FILE_SHARE = 7 ;//文件


    //分享的类别
    public static final int ST_ALL_PLATFORM= 0 ;//全平台分享
    /**
     * The target codes are not contiguous (0, 1, 2, 3, 5, 6, 11), so compare against these
     * constants rather than looping over a range.
     */
    public static final int ST_WECHAT_PLATFORM= 1 ;//微信分享
    public static final int ST_WECHATMOMENTS_PLATFORM= 2 ;//微信朋友圈分享
    public static final int ST_SINA_WEIBO_PLATFORM=3 ;//新浪微博分享
    public static final int ST_QQ_PLATFORM=5 ;//QQ分享
    public static final int ST_QQZONE_PLATFORM=6 ;//QQ空间分享
    public static final int ST_BBS_PLATFORM=11 ;//BBS社区分享



    /**
     * These are mutable statics, null until set directly or through the setters below, and every
     * reader sees the same process-wide value.
     */
    public static  String QQ_APPID ;
    public static  String WECHAT_APPKEY ;
    public static  String SINA_APPID ;

    //新浪相关
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "all";

    public static final String SHAREINTENT_NAME = "shareIntent_flag";

    /**
     * These are the field names that correspond, by the comments beside them, to WECHAT_APPKEY,
     * SINA_APPID and QQ_APPID.
     */
    public static final String WHCHAT_APPKEY_NAME="wx_key";//微信秘钥字段
    public static final String SINA_APPID_NAME="sina_key";//新浪appid字段
    public static final String QQ_APPID_NAME="qq_key";//qq分享所需appid字段

    //缩略图参数
    public static final int THUMB_SIZE = 80;

    /**
     * These are plain accessors over the public statics and add no checks, so a null set here
     * comes back as null.
     */
    public static String getQqAppid() {
        return QQ_APPID;
    }

    public static void setQqAppid(String qqAppid) {
        QQ_APPID = qqAppid;
    }


    public static String getWechatAppkey() {
        return WECHAT_APPKEY;
    }

    public static void setWechatAppkey(String wechatAppkey) {
        WECHAT_APPKEY = wechatAppkey;
    }

    public static String getSinaAppid() {
        return SINA_APPID;
    }

    public static void setSinaAppid(String sinaAppid) {
        SINA_APPID = sinaAppid;
    }
}
