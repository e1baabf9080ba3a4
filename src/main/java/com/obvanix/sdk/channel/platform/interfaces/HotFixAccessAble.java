/*
 * Declares a resource-update and split-package download component that works on a Context: it is
 * initialised with an Activity, reports a cache path, download sizes and status, and can open,
 * close or force a full-resource download.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * 热修复处理接入方式
 */
public interface HotFixAccessAble {

	/**
	 * Fields in an interface are implicitly public static final, so these two keys are constants
	 * shared by every implementer.
	 */
	public String RETCODE_TYPE = "ret";	//返回码
	public String FILENAME_TYPE = "filename"; //返回下载文件
	public void init(Activity con);  //热修复初始化
	
	public void doHotFix(Activity con); //渠道提供的热修复处理方式
	
	public String getResCachePath(Context con); //返回热更/下载资源存放地址
	
	public void twiceLoad(Context con); //二次加载
	
	public void downloadFullRes(Context context); 
	
	public boolean isSmallPkg(Context context); ///是否小包版本
	
	public long getTotalSize(Context con); //字节为单位
	
	/**
	 * Overload of getTotalSize; the flag is a boxed Boolean here, unlike the primitive
	 * isIncludeAll in GameAccessible.
	 */
	public long getTotalSize(Context con, Boolean isIncludeAll); //字节为单位
	
	public long getCurrentDlSize(Context con); //字节为单位
	
	public void downloadFullRes(Context context, boolean isForce); //是否强制
	
	public void setResExtracting(Context context, boolean isExtracting);
	
	public void getDownloadProportion(Context context);
	
	public void closeDownload(Context con);
	
	public void openDownload(Context con); //打开分包下载界面
	
	public int getDownloadStatus(Context con);
	
	public boolean isDownloadFinished(Context con);
	
	public int singleFileDownload(Context con, String key); //是否启动下载
}
