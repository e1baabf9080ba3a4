/*
 * Implements the voice interface so that every method does nothing. This covers setup, mode and
 * room handling, microphone and speaker control, recording, upload, download, playback and
 * translation of recorded files, and the lifecycle hooks. No state is kept between calls, so any
 * order of calls, such as stopping a recording that never started, has no effect.
 */
package com.obvanix.sdk.channel.platform.core.impl.base;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.VoiceAccessAble;

public class VoiceServiceEmptyImpl implements VoiceAccessAble {
    /**
     * The loop hook does no polling work, so repeated calls cost only the method call itself.
     */
    @Override
    public void PGVLoop() {


    }

    @Override
    public void PGVInit(Activity activity, PlatformConfig platformConfig) {

    }

    @Override
    public void PGVSetMode(int nMold) {

    }

    @Override
    public void PGVJoinTeamRoom(String strRoomID) {

    }

    @Override
    public void PGVJoinNationalRoom(String strRoomID, int nZeroForAll) {

    }

    @Override
    public void PGVQuitRoom(String strRoomID) {

    }

    @Override
    public void PGVOpenMic() {

    }

    @Override
    public void PGVCloseMic() {

    }

    @Override
    public void PGVOpenSpeaker() {

    }

    @Override
    public void PGVDeleteRecordingFile(String strFileID) {

    }

    /**
     * Recording calls ignore the file ID and duration, so no file is created, deleted or uploaded.
     */
    @Override
    public void PGVStopRecordingForUpdate(String strFileID, long msTime) {

    }

    @Override
    public void PGVCloseSpeaker() {

    }

    @Override
    public void PGVSetMaxMessageLength(int msTime) {

    }

    @Override
    public void PGVStartRecording() {

    }

    @Override
    public void PGVCancelRecording() {

    }

    @Override
    public void PGVStopRecording(long msTime) {

    }

    /**
     * Download and playback calls fetch and play nothing, and they send no completion of their own
     * to the caller.
     */
    @Override
    public void PGVDownRecordedFile(String strParams, String strFileID) {

    }

    @Override
    public void PGVPlayLocalRecordedFile(String strFileID) {

    }

    @Override
    public void PGVPlayServerRecordedFile(String strParams, String strFileID) {

    }

    @Override
    public void PGVStopPlayRecordedFile() {

    }

    /**
     * The translation request is dropped, whatever the language code.
     */
    @Override
    public void PGVTranslateRecordedFile(String fileID, int language) {

    }

    @Override
    public void onResume(Activity gameactivity) {

    }

    @Override
    public void onPause(Activity gameactivity) {

    }
}
