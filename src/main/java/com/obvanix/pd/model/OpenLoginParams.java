/*
 * Holds the fields of a third-party login request: the caller fills them through setters, and
 * PDLoginRequest.RequestOpenLogin copies them into its form body through getters. Each field
 * starts as an empty string, so a field that is never set reads as "" rather than null.
 */
package com.obvanix.pd.model;

/**
 * 第三方（开放）登录的参数
 */
public class OpenLoginParams {

    /** 平台/登录类型，如 weixin */
    private String loginType = "";
    /** 第三方授权码 */
    private String code = "";
    /**
     * WXEntryActivity sets this and openToken to "" for WeChat code login, so only the code
     * carries the login.
     */
    private String openId = "";
    private String openToken = "";
    private String extraInfo = "";

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /** 与 setLoginType 相同 */
    public void setPlatform(String platform) {
        // Writes the same field as setLoginType, so whichever of the two setters runs last wins.
        this.loginType = platform;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getCode() {
        return code;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
