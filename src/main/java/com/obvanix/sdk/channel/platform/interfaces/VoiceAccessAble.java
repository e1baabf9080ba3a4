/*
 * Declares a voice component with the same PGV-prefixed operations as GameAccessible, plus PGVInit
 * with the PlatformConfig and resume and pause hooks.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

public interface VoiceAccessAble {
	public void PGVInit(Activity context, PlatformConfig config);
	public void PGVOpenMic();
	public void PGVCloseMic();
	public void PGVOpenSpeaker();
	public void PGVCloseSpeaker();
	public void PGVStartRecording();
	public void PGVCancelRecording();
	public void PGVStopRecording(long time);
	public void PGVStopRecordingForUpdate(String param, long time);
	public void PGVPlayLocalRecordedFile (String filePath);
	/**
	 * The second parameter is named filePath here but language in GameAccessible, so
	 * implementations must go by position.
	 */
	public void PGVPlayServerRecordedFile(String fileId, String filePath);
	public void PGVStopPlayRecordedFile();
	public void PGVSetMaxMessageLength(int len);
	public void PGVDeleteRecordingFile(String filePath);
	public void PGVTranslateRecordedFile(String filePath, int param);
	/**
	 * Named fileId and param here but url and fileID in GameAccessible; only the position ties
	 * them together.
	 */
	public void PGVDownRecordedFile(String fileId, String param);
	
	public void PGVLoop();
	/**
	 * The first parameter is named type here and country in GameAccessible.
	 */
	public void PGVJoinNationalRoom(String type,int param);
	public void PGVJoinTeamRoom(String param);
	public void PGVQuitRoom(String param);
	public void PGVSetMode(int fromWhere);
	
	public void onResume(Activity context);
	public void onPause(Activity context);
}
