/*
 * Lists the kinds of network request the platform layer can issue, from product lists, login and
 * order checks to log-reporting channels and verification calls; the constants carry no data or
 * behaviour of their own.
 */
package com.obvanix.sdk.channel.platform.network;

/**
 * The constants hold no fields, so code can tell them apart only by identity, name() or ordinal();
 * renaming or reordering them changes anything keyed on those.
 */
public enum NetworkAction {
    /**
     * 获取商品列表
     */
    PRODUCT_LIST,
    /**
     * 服务器登陆验证
     */
    VERIFY_LOGIN_RESULT,
    /**
     * 通知服务端，生成订单
     */
    CREATE_ORDER_FROM_SERVER,
    /**
     * 支付结束之后，校验
     */
    VERIFY_ORDER,
    /**
     * 订单记录
     */
    ORDER_LIST,
    /**
     * 获取IP
     */
    HOST,
    /**
     * 获取首页图片
     */
    GET_FIRST_SCREEN,
    /**
     * 支付，通知服务器
     */
    PAY_NOTIFY,
    /**
     * 获取应用宝游戏蓝钻信息
     */
    PAY_YYBBENFIT,
    /**
     * huawei
     */
    HW_AUTH,
    /**
     * 获取版本
     */
    GET_NEW_VERSION,
    /**
     * 验证登陆信息
     */
    VERIFY_LOGIN_RESULT_REAL,
    /**
     * 获取计费ip
     */
    GET_BILLING_CONNECT,
    /**
     * 获取客服IM
     */
    CUSTOMER_SERVICE_LOGIN,
    GET_BILLING_KEY,
    PLATFORM_PROPERTY,
    GET_CHANNELINFO,
    AAS_FROM_SERVER,
    /**
     * 获取notice的结点信息
     */
    GET_NOTICENODE,
    //检查激活
    CHECK_ACTIVATION,

    PAY_LIMIT,

    QQ_GROUP,

    CHANNEL_TRANS,
    UPLOAD_AVATER,
    GET_WXMINIPARAM,
    //上传游戏头像给平台
    UPLOAD_AVATER_TO_ZLONG,
    /**
     * 日志打点用到的各种通道
     */
    ALIYUN_SLS,
    /**
     * 贴纸活动拉取贴纸图片
     */
    STICK_FACE,
    /**
     * 易盾验证
     */
    YIDUN_CHECK
}
