/*
 * Exposes the game log upload as a singleton call. It forwards the path to
 * GameUploadUtils.handleGameLog and turns that callback into a PlatformCallbackHandle game-log
 * result. Success passes the message through, while failure sends a JSON string holding the code
 * and message.
 */
package com.obvanix.sdk.channel.platform.tools.fileUploadUtils;

import android.content.Context;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.callback.GameLogUploadCallback;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.utils.GameUploadUtils;

import org.json.JSONObject;

public class FileUploadManager {
    private static FileUploadManager ourInstance = new FileUploadManager();
    private Context mContext ;

    private FileUploadManager() {
    }

    public static FileUploadManager getInstance() {
        return ourInstance;
    }

    public void UploadGameLog(Context mContext ,String file_path){
        // The callback can fire on the calling thread for path, game-info or zip-directory errors,
        // or on the upload thread once the worker has started.
        GameUploadUtils.handleGameLog(mContext, file_path, new GameLogUploadCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                PlatformCallbackHandle.callBackGameLogUpload(Result.SUCCESS, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failure code 1 with message m becomes {"code":1,"msg":"m"}.
                JSONObject jsonObject = new JSONObject() ;
                try {
                    jsonObject.put("code",code);
                    jsonObject.put("msg",msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PlatformCallbackHandle.callBackGameLogUpload(Result.FAILED, jsonObject.toString());

            }
        });
    }
}
