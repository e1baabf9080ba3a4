/*
 * Defines result codes and limits for game log uploads and picks the upload endpoint.
 */
package com.obvanix.sdk.channel.platform.tools.fileUploadUtils.utils;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

public class FileUploadContants {
    //游戏日志文件上传错误码
    public static final int GAMELOG_UPLOAD_SUCCESS = 0;
    public static final int GAMELOG_FILE_PATH_NOEXEIST = 1;
    public static final int GAMELOG_GAMEINFO_ERROR = 2;
    public static final int GAMELOG_ZIPFILE_ERROR = 3;
    public static final int GAMELOG_UPLOAD_FAILED = 4;

    public static final int REQUEST_TIMES= 1;

    /**
     * 10*1024*1024 = 10485760 bytes; a zip of this size or larger is not uploaded.
     */
    public static final int GAMELOG_ZIPFILE_MAX_LEN = 10*1024*1024 ;

    /**
     * Sent as the "project" form field with each upload.
     */
    public static final String ZIP_FILE_START = "MBI001";

    public static final String GAMELOG_UPLOAD_URL = "http://upload.example:9080/feedback-service/UploadFileServlet";

    //测试环境上传地址（debug_upload_url）
    public static String getGameLogUploadUrl() {
        // The servlet path is appended to the debug_upload_url host only when debug mode equals 1
        // and that host is set, so host h gives h/feedback-service/UploadFileServlet; otherwise
        // the fixed URL is used.
        String host = PlatformConfig.getChannelParam("debug_upload_url");
        if (InstanceCore.getConfig().getDebugMode() == 1 && host != null) {
            return host + "/feedback-service/UploadFileServlet";
        }
        return GAMELOG_UPLOAD_URL;
    }
}
