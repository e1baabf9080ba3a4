/*
 * Declares the voice calls the game makes: joining and leaving rooms, microphone and speaker
 * switches, and recording, deleting, downloading, playing and translating recorded files. Files
 * are identified by file IDs, URLs or a parameter string.
 */
package com.obvanix.sdk.game.platform.interfaces;

/**
 * 语音插件接口（游戏层），与渠道层VoiceAccessAble对应
 */
public interface GamePluginVoiceAble {
	void PGVLoop();
	void PGVSetMode(int nMold);//设置语音状态
	void PGVJoinTeamRoom(String roomName);//加入组队房间
	void PGVJoinNationalRoom(String roomName, int role);//加入国家房间
	void PGVQuitRoom(String roomName);//退出房间
	void PGVOpenMic();//打开麦克风
	void PGVCloseMic();//关闭麦克风
	void PGVOpenSpeaker();//打开扬声器
	void PGVCloseSpeaker();//关闭扬声器
	void PGVSetMaxMessageLength(int msTime);
	void PGVStartRecording();//录音
	void PGVCancelRecording();//取消录音
	/**
	 * Stops recording with an expiry time only, while PGVStopRecordingForUpdate also takes a file
	 * ID.
	 */
	void PGVStopRecording(long expireTime);//停止录音
	void PGVStopRecordingForUpdate(String strFileID, long expireTime);//停止录音
	void PGVDeleteRecordingFile(String strFileID);//删除文件
	void PGVDownRecordedFile(String url, String fileID);
	void PGVPlayLocalRecordedFile(String fileParams);
	void PGVPlayServerRecordedFile(String url, String strFileID);//播放语音
	void PGVStopPlayRecordedFile();//停止播放语音
	void PGVTranslateRecordedFile(String fileParams, int language);
}
