/*
 * Starts the app with an empty VM policy on API 24 and above and sets up the push plugin, then
 * serves settings that PropertiesUtil.getCommPro reads by fixed keys. getTalkData_Flag is the only
 * getter that turns its setting into a Boolean.
 */
package com.obvanix.sdk.channel.platform.ui.application;

import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDPushServicePlugin;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

/**
 * development base application
 */
public class PDBaseApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Any exception from push setup is printed and swallowed, so application start goes on
        // without push.
        try {
            PDPushServicePlugin.onPushInitApplication(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBugly_appid() {
        return PropertiesUtil.getCommPro(this, "bugly_appid");
    }

    public String getBugly_flag() {
        return PropertiesUtil.getCommPro(this, "bugly_flag");
    }

    public String getDebug() {
        return PropertiesUtil.getCommPro(this, "debug_mode");
    }

    public String getTalkData_appId() {
        return PropertiesUtil.getCommPro(this, "TalkData_AppId");
    }
    public String getTalkDataChannelId() {
        return PropertiesUtil.getCommPro(this, "TalkData_Channel_Id");
    }
    public Boolean getTalkData_Flag(){
        String TalkData_flag = PropertiesUtil.getCommPro(this, "TalkData_flag");
        // Only the exact string "1" gives true. An empty value or any other text, such as "true"
        // or "01", gives false.
        if(!TalkData_flag.isEmpty() && TalkData_flag.length()>0){
            if(TalkData_flag.equals("1")){
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
}
