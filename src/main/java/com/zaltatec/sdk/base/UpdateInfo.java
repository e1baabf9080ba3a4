package com.zaltatec.sdk.base;

/**
 * chksdkupdate 返回的一个模块更新（&lt;info tp flag source vcode vsize vmd5&gt;）。
 */
public class UpdateInfo {
    public String type;
    public String flag;
    public String source;
    public int versionCode;
    public long size;
    public String md5;

    public UpdateInfo(String type, String flag, String source, int versionCode, long size, String md5) {
        this.type = type;
        this.flag = flag;
        this.source = source;
        this.versionCode = versionCode;
        this.size = size;
        this.md5 = md5;
    }
}
