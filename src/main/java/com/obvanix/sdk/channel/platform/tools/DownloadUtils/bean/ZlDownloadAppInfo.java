/*
 * Plain data holder for an update check result, with a getter and setter for each field;
 * Serializable so it can be put into an Intent or Bundle as one extra.
 */
package com.obvanix.sdk.channel.platform.tools.DownloadUtils.bean;

import java.io.Serializable;

/**
 * 新版本安装包信息（版本更新接口返回）
 */
public class ZlDownloadAppInfo implements Serializable {

    /**
     * A fixed serial version keeps the serialized form readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String download_url;
    private int update_level;
    private String app_new_version;
    private String update_title;
    private String update_description;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getUpdate_level() {
        return update_level;
    }

    public void setUpdate_level(int update_level) {
        this.update_level = update_level;
    }

    public String getApp_new_version() {
        return app_new_version;
    }

    public void setApp_new_version(String app_new_version) {
        this.app_new_version = app_new_version;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public void setUpdate_title(String update_title) {
        this.update_title = update_title;
    }

    public String getUpdate_description() {
        return update_description;
    }

    public void setUpdate_description(String update_description) {
        this.update_description = update_description;
    }
}
