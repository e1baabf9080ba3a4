/*
 * Finds the stick face entries a player has not yet seen and opens them in a web activity,
 * remembering seen keys in SharedPreferences. handleJsonList parses the server list, asks
 * findStickFaceValueWithKey about each uniq_key and passes only unseen entries to
 * StickFaceWebActivity. setStickFaceValueAndKey is the matching writer that marks a key as seen.
 * Both helpers build the same preference file name from the app key, game uid and role id, so seen
 * state is kept separately per app key, game uid and role id.
 */
package com.obvanix.sdk.channel.platform.tools.stickface;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.StickFaceWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.stickface.bean.StickFaceBean;
import com.obvanix.sdk.channel.platform.ui.activity.StickFaceWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickFaceUtils {
    private StickFaceUtils() {
    }

    private static final StickFaceUtils ourInstance = new StickFaceUtils();

    public static StickFaceUtils getInstance() {
        return ourInstance;
    }

    /**
     * Expects {"list":[{"uniq_key","url","priority"},...]}. Every field is read with a throwing
     * getter, so one malformed entry aborts the whole call, and nothing is shown, not even entries
     * parsed before it.
     */
    public void handleJsonList(Context context, String jsonStr) {
        List<StickFaceBean> faceBeans = new ArrayList<>();
        try {
            JSONObject mJsonObject = new JSONObject(jsonStr);
            JSONArray list = mJsonObject.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject listObj = list.getJSONObject(i);
                String uni_key = listObj.getString("uniq_key");
                boolean result = findStickFaceValueWithKey(context, uni_key);//需要判断标识是否存在
                if (result == false) {
                    String url = listObj.getString("url");
                    int priority = listObj.getInt("priority");
                    StickFaceBean bean = new StickFaceBean(uni_key, url, priority);
                    faceBeans.add(bean);
                }
            }
            // The web activity opens at most once per call and receives every unseen entry. An
            // empty list, or one where every key was already seen, only logs.
            if (faceBeans.size() > 0) {
                PlatformLog.d("可打开的贴脸图" + faceBeans.size());
                StickFaceWebviewBaseImpl stickFaceWebviewBase = new StickFaceWebviewBaseImpl(faceBeans);
                StickFaceWebActivity.CreateWebView(context, stickFaceWebviewBase);
            } else {
                PlatformLog.d("贴脸图全部看过:" + list.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查找单个KEY是否保存过
     */
    public boolean findStickFaceValueWithKey(Context context, String key) {
        // Returns true only when a non-empty string is stored under key. A missing config or any
        // thrown exception yields false, so the entry counts as unseen and is shown again.
        boolean result = false;
        ChannelGameInfo mGameInifo = null;
        try {
            mGameInifo = InstanceCore.getGameInfo();
        } catch (Exception e) {
            PlatformLog.e("findStickFaceValueWithKey mGameInifo null");
        }
        // Without game info, a new ChannelGameInfo supplies the uid and role id, so the file name
        // is built from its default values instead of the player's.
        if (mGameInifo == null) {
            mGameInifo = new ChannelGameInfo();
            PlatformLog.e("findSharedPreferenceWithKey() userDefined activity can not get gameinfo!");
        }

        try {
            PlatformConfig myPlatformConfig = InstanceCore.getConfig();
            if (myPlatformConfig == null) {
                PlatformLog.e("findSharedPreferenceWithKey() userDefined activity can not get config");
                return result;
            }
            // Must match the name built in setStickFaceValueAndKey exactly; if the two differ,
            // keys written as seen are never found.
            String spFileName = myPlatformConfig.getAppKey() + "_" + mGameInifo.getGameUid() + "_" + mGameInifo.getRoleId();
            PlatformLog.d("stickface sp0:" + spFileName);
            SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            String key_va = preferences.getString(key, "");//这里默认是false;
            if (TextUtils.isEmpty(key_va)) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * 保存单个KEY
     */
    public void setStickFaceValueAndKey(Context context, String key) {
        ChannelGameInfo mGameInifo = null;
        try {
            mGameInifo = InstanceCore.getGameInfo();
        } catch (Exception e) {
            PlatformLog.e("setStickFaceValueAndKey mGameInifo null");
        }
        if (mGameInifo == null) {
            mGameInifo = new ChannelGameInfo();
            PlatformLog.e("setStickFaceValueAndKey() userDefined activity can not get gameinfo!");
        }
        try {
            PlatformConfig myPlatformConfig = InstanceCore.getConfig();
            if (myPlatformConfig == null) {
                PlatformLog.e("setStickFaceValueWithKey() userDefined activity can not get config");
            }
            String spFileName = myPlatformConfig.getAppKey() + "_" + mGameInifo.getGameUid() + "_" + mGameInifo.getRoleId();
            PlatformLog.d("stickface sp:" + spFileName + ",key:" + key);
            SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = preferences.edit();
            // Stores the key as its own value so the reader's non-empty check succeeds. apply
            // writes to disk in the background, but later reads in this process already see the
            // value. An empty key stores "" and so still reads as unseen.
            ed.putString(key,key).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
