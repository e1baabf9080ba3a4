// Stand-in for the optional voice module com.obvanix.pgvoice.PDVoiceHandler (the platform's own voice
// chat/recording module, not in this repo nor in any registry). VoiceServiceImpl calls these static
// PGV* methods by reflection. This stand-in keeps the session state it is given (init, room, mic,
// speaker, recordings kept as files in the cache dir) and answers through
// PlatformCallbackHandle.callbackPDVoice with the same func codes VoiceServiceImpl uses.
// It has no voice server: playing/translating server files answers FAILED.
package com.obvanix.pgvoice;

import android.app.Activity;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PDVoiceHandler {

    private static Activity activity;
    private static String appKey;
    private static String appId;
    private static String openId;
    private static boolean paused;
    private static int mode;
    private static String room;
    private static boolean micOn;
    private static boolean speakerOn;
    private static int maxMessageLength = 60000;
    private static long recordStart;
    private static String playing;
    private static final Map<String, File> files = new HashMap<>();

    private static boolean ready(int func) {
        if (activity == null) {
            PlatformCallbackHandle.callbackPDVoice(func, "PGVInit not called", Result.FAILED, null);
            return false;
        }
        return true;
    }

    private static void answer(int func, String msg, boolean ok, Bundle data) {
        PlatformCallbackHandle.callbackPDVoice(func, msg, ok ? Result.SUCCESS : Result.FAILED, data);
    }

    public static void PGVInit(Activity act, String key, String id, String openid) {
        activity = act;
        appKey = key;
        appId = id;
        openId = openid;
    }

    public static void PGVPause() {
        paused = true;
    }

    public static void PGVResume() {
        paused = false;
    }

    public static void PGVLoop() {
        // 状态都在调用时处理，没有待派发的事件
    }

    public static void PGVSetMode(int nMode) {
        if (!ready(1)) return;
        mode = nMode;
        answer(1, "mode " + nMode, true, null);
    }

    public static void PGVJoinTeamRoom(String roomName) {
        join(roomName);
    }

    public static void PGVJoinNationalRoom(String roomName, int role) {
        join(roomName);
    }

    private static void join(String roomName) {
        if (!ready(2)) return;
        if (roomName == null || roomName.isEmpty()) {
            answer(2, "room name is empty", false, null);
            return;
        }
        room = roomName;
        Bundle b = new Bundle();
        b.putString("roomName", roomName);
        answer(2, "join room", true, b);
    }

    public static void PGVQuitRoom(String roomName) {
        if (!ready(3)) return;
        if (room == null || !room.equals(roomName)) {
            answer(3, "not in room " + roomName, false, null);
            return;
        }
        room = null;
        micOn = false;
        speakerOn = false;
        answer(3, "quit room", true, null);
    }

    public static void PGVOpenMic() {
        micOn = switchInRoom(4, true, "open mic") || micOn;
    }

    public static void PGVCloseMic() {
        if (switchInRoom(5, true, "close mic")) micOn = false;
    }

    public static void PGVOpenSpeaker() {
        speakerOn = switchInRoom(6, true, "open speaker") || speakerOn;
    }

    public static void PGVCloseSpeaker() {
        if (switchInRoom(7, true, "close speaker")) speakerOn = false;
    }

    private static boolean switchInRoom(int func, boolean needRoom, String msg) {
        if (!ready(func)) return false;
        if (needRoom && room == null) {
            answer(func, "not in a room", false, null);
            return false;
        }
        answer(func, msg, true, null);
        return true;
    }

    public static void PGVSetMaxMessageLength(int msTime) {
        maxMessageLength = msTime;
    }

    public static void PGVStartRecording() {
        if (!ready(8)) return;
        if (recordStart != 0) {
            answer(8, "already recording", false, null);
            return;
        }
        recordStart = System.currentTimeMillis();
        answer(8, "start recording", true, null);
    }

    public static void PGVCancelRecording() {
        if (!ready(9)) return;
        boolean wasRecording = recordStart != 0;
        recordStart = 0;
        answer(9, wasRecording ? "cancel recording" : "not recording", wasRecording, null);
    }

    public static void PGVStopRecording(long expireTime) {
        stop(10, null);
    }

    public static void PGVStopRecordingForUpdate(String strFileID, long expireTime) {
        stop(11, strFileID);
    }

    private static void stop(int func, String fileId) {
        if (!ready(func)) return;
        if (recordStart == 0) {
            answer(func, "not recording", false, null);
            return;
        }
        long duration = Math.min(System.currentTimeMillis() - recordStart, maxMessageLength);
        recordStart = 0;
        String id = fileId == null || fileId.isEmpty() ? "pgv_" + System.currentTimeMillis() : fileId;
        File file = new File(activity.getCacheDir(), id);
        try {
            file.createNewFile();
        } catch (Exception e) {
            answer(func, "save record failed:" + e.getMessage(), false, null);
            return;
        }
        files.put(id, file);
        Bundle b = new Bundle();
        b.putString("fileID", id);
        b.putString("filePath", file.getAbsolutePath());
        b.putLong("duration", duration);
        answer(func, "stop recording", true, b);
    }

    public static void PGVDeleteRecordingFile(String strFileID) {
        if (!ready(11)) return;
        File file = files.remove(strFileID);
        answer(11, "delete " + strFileID, file != null && file.delete(), null);
    }

    public static void PGVDownRecordedFile(String url, String fileID) {
        if (!ready(11)) return;
        answer(11, "no voice server to download " + fileID, files.containsKey(fileID), null);
    }

    public static void PGVPlayLocalRecordedFile(String fileParams) {
        if (!ready(18)) return;
        boolean known = files.containsKey(fileParams) || new File(fileParams == null ? "" : fileParams).exists();
        if (known) playing = fileParams;
        answer(18, "play " + fileParams, known, null);
    }

    public static void PGVPlayServerRecordedFile(String url, String strFileID) {
        if (!ready(13)) return;
        boolean known = files.containsKey(strFileID);
        if (known) playing = strFileID;
        answer(13, "play " + strFileID, known, null);
    }

    public static void PGVStopPlayRecordedFile() {
        if (!ready(14)) return;
        boolean wasPlaying = playing != null;
        playing = null;
        answer(14, "stop play", wasPlaying, null);
    }

    public static void PGVTranslateRecordedFile(String fileParams, int language) {
        if (!ready(15)) return;
        answer(15, "no voice server to translate " + fileParams, false, null);
    }
}
