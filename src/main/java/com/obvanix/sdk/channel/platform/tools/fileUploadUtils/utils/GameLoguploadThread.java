/*
 * Zips a list of log files into one archive on a background thread, uploads it as a file post with
 * a "project" field, and reports the outcome through GameLogUploadCallback. Callbacks therefore
 * run on this worker thread, not the caller's. The archive path is kept so deleteFile can remove
 * it after an oversized zip, a failed request, a success or an exception.
 */
package com.obvanix.sdk.channel.platform.tools.fileUploadUtils.utils;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.callback.GameLogUploadCallback;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.network.HttpFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameLoguploadThread extends Thread {
    private ArrayList<File> gameLogfiles;
    private String targetZipfile;
    private GameLogUploadCallback gameLogUploadCallback ;
    private Map<String ,File> files ;
    private String formfiledir ;


    /**
     * The constructor only stores its arguments; the work happens in run after start.
     */
    public GameLoguploadThread(ArrayList<File> gameLogfiles, String targetZipfile, GameLogUploadCallback mGameLogUploadCallback) {
        this.gameLogfiles = gameLogfiles;
        this.targetZipfile = targetZipfile;
        this.gameLogUploadCallback = mGameLogUploadCallback ;

    }

    @Override
    public void run() {
        try{
            //处理文件压缩
            File zipfile = new File(targetZipfile) ;
            // An archive left at this path is removed first; otherwise an empty file is created.
            if(zipfile.exists()){
                PlatformLog.d("delete exist zip file");
                GameUploadUtils.RecursionDeleteFile(zipfile);
            }else {
                zipfile.createNewFile() ;
            }
            //压缩文件
            ZipUtils.zipFiles(gameLogfiles, zipfile);
             //判断压缩文件的大小
            if(this.isZipFiletooBig(zipfile)){
                // The size is checked after zipping, so an oversized archive is still written,
                // then reported and deleted.
                PlatformLog.d("zipfile is too big ,ingore for upload");
                gameLogUploadCallback.onFailed(FileUploadContants.GAMELOG_UPLOAD_FAILED,"zip文件过大,不上传");
                //删除zip文件
                this.deleteFile();
                return ;
            }

            //处理文件上传
            files = new HashMap<>();
            // Files are keyed by zip file name, so the map holds just this one archive.
            files.put(zipfile.getName(),zipfile) ;
            Map<String ,String> params = new HashMap<>();
            params.put("project",FileUploadContants.ZIP_FILE_START);
            String result = HttpFileUtils.httpPostFile(
                    FileUploadContants.getGameLogUploadUrl(),
                    params,
                    files
            );
            PlatformLog.d("updata_result:"+result);
            // A null result, an empty string and "not200" from HttpFileUtils all count as a failed
            // request.
            if(result==null||"".equals(result)||"not200".equals(result)){
                //访问上传接口失败的情形，删除zip文件并回调失败
                this.deleteFile();
                gameLogUploadCallback.onFailed(FileUploadContants.GAMELOG_UPLOAD_FAILED,"上传失败");
            }else {
                // A reply that is not JSON or lacks a boolean success field throws and lands in
                // the catch, which deletes the zip and reports failure.
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.getBoolean("success");
                if(success){
                    PlatformLog.d("updata_success");
                    gameLogUploadCallback.onSuccess(FileUploadContants.GAMELOG_UPLOAD_SUCCESS,"上传成功");

                    //删除zip文件
                    this.deleteFile();

                }else {
                    PlatformLog.d("updata_failure");
                    gameLogUploadCallback.onFailed(FileUploadContants.GAMELOG_UPLOAD_FAILED,"上传失败");
                }
            }

        }catch (Exception e){
            // Any exception from zipping, uploading or parsing ends here.
            e.printStackTrace();
            //删除zip文件
            this.deleteFile();

            gameLogUploadCallback.onFailed(FileUploadContants.GAMELOG_UPLOAD_FAILED,"上传失败");
        }
    }


    /**
     * 判断zip文件的大小，如果达到10M就不进行上传
     * @return
     */
    private boolean isZipFiletooBig(File zipfile){

        // The check uses >=, so a zip of exactly 10485760 bytes counts as too big.
        if(zipfile.length()>= FileUploadContants.GAMELOG_ZIPFILE_MAX_LEN){
            return true ;
        }
        return  false ;
    }


    /**
     * 用于删除压缩文件
     */
    private void deleteFile(){
        // The File is rebuilt from the stored path, so this works from any branch of run.
        File forZip = new File(targetZipfile);
        GameUploadUtils.RecursionDeleteFile(forZip);
    }

}
