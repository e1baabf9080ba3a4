/*
 * Forwards voice calls from the platform layer to an optional voice plugin class, which is named
 * by a string and reached through ClassUtils instead of a compile-time reference, so the build
 * works without it. Each method asks ClassUtils whether the plugin method with the given name and
 * parameter types exists, and invokes it with the same arguments only if it does. When it is
 * missing, most operations report a FAILED result through PlatformCallbackHandle.callbackPDVoice
 * with an operation code, so callers waiting on a callback still get one. PGVInit is the one
 * method that reads configuration, and it expects the channel params and the game uid in
 * InstanceCore to be set first.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.VoiceAccessAble;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * Every method repeats the same lookup on each call, with nothing cached between calls, so the
 * plugin becomes usable as soon as the lookup finds it and no extra state has to be kept.
 */
public class VoiceServiceImpl implements VoiceAccessAble {

    /**
     * Fully qualified name of the plugin class that every method looks up; it is static and not
     * final, so all instances share it and a reassignment would redirect every later call.
     */
    private static String PLATFORM_PLUGIN_VOICE_NAME = "com.obvanix.pgvoice.PDVoiceHandler";

    /**
     * These three fields are written only by PGVInit and hold whatever was read last, even when
     * its validation fails and it returns early.
     */
    private String key_pdvoice_appkey;
    private String key_pdvoice_appid;
    private String voice_openid;

    @Override
    public void onPause(Activity activity) {
        // When the plugin is absent, pause and resume do nothing at all: they write no log line
        // and send no callback, because they are lifecycle hooks rather than requests that wait
        // for an answer.
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVPause", new Object[0])) {
            PlatformLog.d("PGVPause() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVPause", new Object[0]);
        }
    }
    @Override
    public void onResume(Activity activity) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVResume", new Object[0])) {
            // The log text names onResume while the invoked plugin method is PGVResume, so search
            // the logs for the former.
            PlatformLog.d("onResume() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVResume", new Object[0]);
        }
    }

    @Override
    public void PGVLoop() {
        // The loop call sends no failure callback when the plugin is absent, only a debug log.
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVLoop", new Object[0])) {
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVLoop", new Object[0]);
        } else {
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVInit(Activity activity, PlatformConfig platformConfig) {
        // The app key and app id come from the channel parameters and the open id from the current
        // game uid, and they are stored before the check below, so a failed init still overwrites
        // earlier values.
        key_pdvoice_appkey = PlatformConfig.getChannelParam("key_pdvoice_appkey");
        key_pdvoice_appid = PlatformConfig.getChannelParam("key_pdvoice_appid");
        voice_openid = InstanceCore.getGameInfo().getGameUid();
        // TextUtils.isEmpty is true for both null and zero length; for example, an app id of ""
        // logs the error and returns before any plugin lookup, and no callback is sent in that
        // case.
        if (TextUtils.isEmpty(key_pdvoice_appkey) || TextUtils.isEmpty(key_pdvoice_appid) || TextUtils.isEmpty(voice_openid)) {
            PlatformLog.e("PGVInit 参数初始化失败,请检查参数设置!");
            return;
        }
        // The explicit parameter types select the four-argument (Activity, String, String, String)
        // signature; the argument array is built twice, once for the lookup and once for the call,
        // so both must stay in the same order.
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVInit", new Object[]{activity, key_pdvoice_appkey, key_pdvoice_appid, voice_openid}, Activity.class, String.class, String.class, String.class)) {
            PlatformLog.d("PGVInit() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVInit", new Object[]{activity, key_pdvoice_appkey, key_pdvoice_appid, voice_openid}, Activity.class, String.class, String.class, String.class);
        } else {
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVSetMode(int nMold) {
        // The int argument is boxed to Integer in the Object array, so int.class is passed to pin
        // the lookup to the primitive parameter type rather than the boxed one.
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVSetMode", new Object[]{nMold}, int.class)) {
            PlatformLog.d("PGVSetMode() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVSetMode", new Object[]{nMold}, int.class);
        } else {
            // Operation code 1 marks the set-mode failure; each wrapper passes its own fixed code,
            // so a listener can tell which request failed.
            PlatformCallbackHandle.callbackPDVoice(1, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVJoinTeamRoom(String roomName) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVJoinTeamRoom", new Object[]{roomName}, String.class)) {
            PlatformLog.d("PGVJoinTeamRoom() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVJoinTeamRoom", new Object[]{roomName}, String.class);
        } else {
            // Joining a team room reports failure with code 2.
            PlatformCallbackHandle.callbackPDVoice(2, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVJoinNationalRoom(String roomName, int role) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVJoinNationalRoom", new Object[]{roomName, role}, String.class, int.class)) {
            PlatformLog.d("PGVJoinNationalRoom() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVJoinNationalRoom", new Object[]{roomName, role}, String.class, int.class);
        } else {
            // Joining a national room reuses code 2, the same as a team room, so a listener can't
            // tell the two joins apart by code alone.
            PlatformCallbackHandle.callbackPDVoice(2, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVQuitRoom(String roomName) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVQuitRoom", new Object[]{roomName}, String.class)) {
            PlatformLog.d("PGVQuitRoom() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVQuitRoom", new Object[]{roomName}, String.class);
        } else {
            // Quitting a room reports code 3.
            PlatformCallbackHandle.callbackPDVoice(3, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVOpenMic() {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVOpenMic", new Object[0])) {
            PlatformLog.d("PGVOpenMic() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVOpenMic", new Object[0]);
        } else {
            // The mic and speaker toggles use codes 4 to 7, in the order open mic, close mic, open
            // speaker, close speaker.
            PlatformCallbackHandle.callbackPDVoice(4, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVCloseMic() {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVCloseMic", new Object[0])) {
            PlatformLog.d("PGVCloseMic() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVCloseMic", new Object[0]);
        } else {
            PlatformCallbackHandle.callbackPDVoice(5, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVOpenSpeaker() {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVOpenSpeaker", new Object[0])) {
            PlatformLog.d("PGVOpenSpeaker() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVOpenSpeaker", new Object[0]);
        } else {
            PlatformCallbackHandle.callbackPDVoice(6, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVCloseSpeaker() {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVCloseSpeaker", new Object[0])) {
            PlatformLog.d("PGVCloseSpeaker() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVCloseSpeaker", new Object[0]);
        } else {
            PlatformCallbackHandle.callbackPDVoice(7, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVSetMaxMessageLength(int msTime) {
        // Like PGVInit and PGVLoop, setting the maximum message length only logs when the plugin
        // is absent and sends no failure callback.
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVSetMaxMessageLength", new Object[]{msTime}, int.class)) {
            PlatformLog.d("PGVSetMaxMessageLength() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVSetMaxMessageLength", new Object[]{msTime}, int.class);
        } else {
            PlatformLog.d("PDVoice 模块没有导入");
        }

    }

    @Override
    public void PGVStartRecording() {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVStartRecording", new Object[0])) {
            PlatformLog.d("PGVStartRecording() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVStartRecording", new Object[0]);
        } else {
            // Recording control uses code 8 for start, 9 for cancel and 10 for stop.
            PlatformCallbackHandle.callbackPDVoice(8, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVCancelRecording() {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVCancelRecording", new Object[0])) {
            PlatformLog.d("PGVCancelRecording() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVCancelRecording", new Object[0]);
        } else {
            PlatformCallbackHandle.callbackPDVoice(9, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVStopRecording(long expireTime) {
        // long.class matches the primitive long parameter, since the array holds a boxed Long.
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVStopRecording", new Object[]{expireTime}, long.class)) {
            PlatformLog.d("PGVStopRecording() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVStopRecording", new Object[]{expireTime}, long.class);
        } else {
            PlatformCallbackHandle.callbackPDVoice(10, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVDownRecordedFile(String url, String fileID) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVDownRecordedFile", new Object[]{url, fileID}, String.class, String.class)) {
            PlatformLog.d("PGVDownRecordedFile() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVDownRecordedFile", new Object[]{url, fileID}, String.class, String.class);
        } else {
            // Code 11 is shared by downloading, deleting and stop-for-update, so these three
            // failures look the same to a callback listener.
            PlatformCallbackHandle.callbackPDVoice(11, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }

    }

    @Override
    public void PGVDeleteRecordingFile(String strFileID) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVDeleteRecordingFile", new Object[]{strFileID}, String.class)) {
            PlatformLog.d("PGVDeleteRecordingFile() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVDeleteRecordingFile", new Object[]{strFileID}, String.class);
        } else {
            // Deleting a recording file reports code 11, the same as a download.
            PlatformCallbackHandle.callbackPDVoice(11, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }

    }

    @Override
    public void PGVStopRecordingForUpdate(String strFileID, long expireTime) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVStopRecordingForUpdate", new Object[]{strFileID, expireTime}, String.class, long.class)) {
            PlatformLog.d("PGVStopRecordingForUpdate() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVStopRecordingForUpdate", new Object[]{strFileID, expireTime}, String.class, long.class);
        } else {
            // Stopping a recording for update also reports code 11; its signature is (String,
            // long), in that order.
            PlatformCallbackHandle.callbackPDVoice(11, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }
    }

    @Override
    public void PGVPlayLocalRecordedFile(String fileParams) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVPlayLocalRecordedFile", new Object[]{fileParams}, String.class)) {
            PlatformLog.d("PGVPlayLocalRecordedFile() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVPlayLocalRecordedFile", new Object[]{fileParams}, String.class);
        } else {
            // Playing a local file reports code 18, which differs from the 13 used by server
            // playback.
            PlatformCallbackHandle.callbackPDVoice(18, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }

    }

    @Override
    public void PGVPlayServerRecordedFile(String url, String strFileID) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVPlayServerRecordedFile", new Object[]{url, strFileID}, String.class, String.class)) {
            PlatformLog.d("PGVPlayServerRecordedFile() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVPlayServerRecordedFile", new Object[]{url, strFileID}, String.class, String.class);
        } else {
            // Server playback reports code 13 and passes the url before the file id.
            PlatformCallbackHandle.callbackPDVoice(13, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }

    }

    @Override
    public void PGVStopPlayRecordedFile() {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVStopPlayRecordedFile", new Object[0])) {
            PlatformLog.d("PGVStopPlayRecordedFile() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVStopPlayRecordedFile", new Object[0]);
        } else {
            // Stopping playback reports code 14.
            PlatformCallbackHandle.callbackPDVoice(14, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }

    }

    @Override
    public void PGVTranslateRecordedFile(String fileParams, int language) {
        if (ClassUtils.findMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVTranslateRecordedFile", new Object[]{fileParams, language}, String.class, int.class)) {
            PlatformLog.d("PGVTranslateRecordedFile() 调用");
            ClassUtils.invokeMethod(PLATFORM_PLUGIN_VOICE_NAME, "PGVTranslateRecordedFile", new Object[]{fileParams, language}, String.class, int.class);
        } else {
            // Translation reports code 15, and the language is passed as a primitive int after the
            // file parameters.
            PlatformCallbackHandle.callbackPDVoice(15, "PDVoice 模块没有导入", Result.FAILED, null);
            PlatformLog.d("PDVoice 模块没有导入");
        }

    }
}
