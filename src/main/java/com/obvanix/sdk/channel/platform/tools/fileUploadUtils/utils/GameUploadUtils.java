/*
 * Validates a game log path, checks that the SDK config and game info exist, and then starts a
 * GameLoguploadThread to zip and upload the logs. handleGameLog drives the sequence:
 * isGameLogPathRight fills the shared file list and isGameStarted caches the config and game info.
 * sendGameLog then reads all three to name the zip and start the thread. This state lives in
 * static fields, so each call overwrites what the last one left, and sendGameLog depends on both
 * checks having run first.
 */
package com.obvanix.sdk.channel.platform.tools.fileUploadUtils.utils;

import android.content.Context;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.callback.GameLogUploadCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GameUploadUtils {

    private static String mGameLogFilePath;
    private static ArrayList<File> mGamelogFileList;
    private static GameLogUploadCallback mGameLogUploadCallback;
    private static  ChannelGameInfo mGameInifo ;
    private static  PlatformConfig mPlatformConfig ;


    /**
     *
     * @param path 游戏日志存储文件的目录或者文件
     * @return 路径是否正常
     */
    public static boolean  isGameLogPathRight(String path){
        //判断路径是否合法
        File file = new File(path);
        // The list is replaced on every check. A missing path leaves it empty and returns false,
        // while an empty directory yields an empty list and still returns true.
        mGamelogFileList = new ArrayList<>() ;
        if(file.exists()){
            if(file.isFile()){
                mGamelogFileList.add(file);
            }
            if(file.isDirectory()){
                // Directories are flattened to the files under them, at any depth.
                mGamelogFileList = refreshFileList(file.getPath());
            }
        }else {
          return false ;
        }

        return  true ;
    }


    /**
     * 判断游戏是否已经创建，已经开始游戏
     * @return 游戏是否已经创建
     */
    public static boolean isGameStarted(){
        try{
            //判断   gameinfo  是否存在
            mPlatformConfig = InstanceCore.getConfig() ;
            if(mPlatformConfig == null){
                PlatformLog.d("SDK还没有初始化");
                return false ;
            }
            mGameInifo = InstanceCore.getGameInfo() ;
            if(mGameInifo == null){
                PlatformLog.d("游戏还没有开始游戏,请检查接口调用顺序");
                return false ;
            }
            return  true ;
        }catch (Exception e){
            e.printStackTrace();
            return  false ;
        }
    }



    /**
     * 遍历文件下的所有文件
     *
     * @param path 要遍历的文件路径
     * @return 文件下所有文件的列表
     */
    public static ArrayList<File> refreshFileList(String path) {
        ArrayList<File> filelist = new ArrayList<>();
        File dir = new File(path);
        File[] files = dir.listFiles();

        // listFiles gives null for a non-directory or on an I/O error, and this method then
        // returns null rather than an empty list.
        if (files == null)
            return null ;

        for (int i = 0; i < files.length; i++) {
            // Only plain files are collected: a dir a holding f1 and subdir b holding f2 gives
            // [f1, f2], in listFiles order.
            if (files[i].isDirectory()) {
                filelist.addAll(refreshFileList(files[i].getAbsolutePath()));
            } else {
                filelist.add(files[i]);
            }
        }
        return filelist;
    }

    /**
     * 递归删除文件夹
     * @param file
     */
    public static void RecursionDeleteFile(File file) {
        // A path that is neither a file nor a directory, such as one that does not exist, is left
        // alone.
        if(file.isFile()) {
            file.delete();
        } else if(file.isDirectory()) {
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0) {
                file.delete();
            }else {
                // Children go first because File.delete does not remove a non-empty directory.
                for(File f : childFile) {
                    RecursionDeleteFile(f);
                }
                file.delete();
            }
        }
    }

    /**
     *
     * @param gameLogFilePath
     * 1.判断上传的文件路径是否正确，不正确的话使用GameLogUploadCallback报错
     * 2.判断SDK是否已经初始化以及游戏角色信息是否已经有了，没有的话报错
     * 3.调用其他类处理上传
     */
    public static void handleGameLog(Context context ,String gameLogFilePath, GameLogUploadCallback gameLogUploadCallback){
        mGameLogFilePath = gameLogFilePath ;
        mGameLogUploadCallback = gameLogUploadCallback ;
        //判断路径文件是否存在
        if(!isGameLogPathRight(mGameLogFilePath)){
            PlatformLog.d("游戏日志上传文件路径不合法["+mGameLogFilePath+"]");
            // This failure and the game-info one below call onFailed on the caller's thread,
            // before any worker exists.
            mGameLogUploadCallback.onFailed(FileUploadContants.GAMELOG_FILE_PATH_NOEXEIST,"文件路径不存在");
            return ;
        }
        //判断游戏是否已经开始,必须游戏开始了才能够上传日志，因为我们需要其中的iserverid和roleid
        if(!isGameStarted()){
            mGameLogUploadCallback.onFailed(FileUploadContants.GAMELOG_GAMEINFO_ERROR,"文件路径不存在");
            return  ;
        }
        //处理文件压缩并上传
        sendGameLog(context) ;
    }

    /**
     * 压缩和发送游戏日志
     */
    public static void sendGameLog(Context context){
        //创建zip文件存储路径
        String zip_path = checkZipPath(context)  ;
        //创建文件名 appkey_iserverid_iroleid_timestramp.zip
        SimpleDateFormat data = new SimpleDateFormat("yyyyMMddHHmmss");
        String  time = data.format(System.currentTimeMillis()) ;
        // Names follow appkey_serverid_roleid_time.zip, so app key k, server s1 and role r9 give
        // k_s1_r9_ followed by 14 time digits in the default time zone.
        String zipfile =zip_path+ File.separator+mPlatformConfig.getAppKey()+"_"
                +mGameInifo.getServerId()+"_"
                +mGameInifo.getRoleId()+"_"
                +time+".zip";
        //启动多线程处理文件压缩上传
        GameLoguploadThread gameLoguploadThread = new GameLoguploadThread(
                mGamelogFileList,
                zipfile,
                mGameLogUploadCallback
        ) ;
        // The thread runs on its own, so handleGameLog returns before zipping or uploading
        // finishes.
        gameLoguploadThread.start();
    }

    private static  String checkZipPath(Context context){
        // The zip directory sits under the app's internal files dir and is wiped and recreated on
        // each call, so any earlier archive is gone before the new one is made.
        String file_basePath = context.getFilesDir().getAbsolutePath() ;
        String zip_dir_path = file_basePath + File.separator+"gamelogzip" ;
        try{
            File zip_dir = new File(zip_dir_path) ;
            if(zip_dir.exists()){
               RecursionDeleteFile(zip_dir);
            }
            //创建文件夹
            zip_dir.mkdirs() ;
        }catch (Exception e){
            e.printStackTrace();
            PlatformLog.d("创建zip文件路径失败");
            // On failure the callback is told here and null is returned to sendGameLog.
            mGameLogUploadCallback.onFailed(FileUploadContants.GAMELOG_ZIPFILE_ERROR,"创建zip文件路径失败");
            return null ;
        }
        return zip_dir_path ;
    }


}
