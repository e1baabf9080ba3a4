/*
 * Holds one process-wide bridge to an AASAccessible implementation that init picks from the config
 * and creates by reflection. init stores the activity and channel, then builds the plugin class
 * when the aas flag is "1" and the empty implementation otherwise. It also falls back to the empty
 * implementation if loading fails. Later calls forward to that instance with the stored activity.
 * Separate helpers read AAS info from the channel object or push an id and token into it.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AASAccessible;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ZlAasInter;

public class AasUtils {
    private Activity mActivity;
    private ChannelAccessible mChannelAccessible;
    private AASAccessible mAASAccessible;
    private ZlAasInter zlAasInter;
    private static String GAMEACCESSIMPPKGNAME="com.obvanix.sdk.platform.impl.ChannelAccessImpl";

    private static String aas_fcm_classname="com.obvanix.plugin.Ass.home.AASAccessImpl";
    private static String aas_empty_classname="com.obvanix.sdk.channel.platform.core.impl.AASBaseEmptyImpl";
    String aas_classname;

    public static AasUtils getInstance() {
        return ourInstance;
    }

    private static final AasUtils ourInstance = new AasUtils();

    private AasUtils() {

    }

    /**
     * All three arguments must be non-null; otherwise init only logs and returns, leaving any
     * earlier state untouched.
     */
    public void init(Activity activity, PlatformConfig config, ChannelAccessible channelAccessible) {
        if(null==activity||null==config||null==channelAccessible){
            PlatformLog.e("AAS init 检查参数没有通过");
            return;
        }
        mActivity = activity;
        mChannelAccessible = channelAccessible;

        if(config.getAas_flag().equals("1")){
            aas_classname=aas_fcm_classname;
        }else{
            aas_classname=aas_empty_classname;
        }

        // Class.forName plus newInstance needs a public no-argument constructor; any failure,
        // including a missing plugin, switches to the empty implementation.
        try {
                Class<?> AAsAccessClass = Class.forName(aas_classname);
                mAASAccessible = (AASAccessible) AAsAccessClass.newInstance();
           }catch (Exception e){
               PlatformLog.e(e);
               PlatformLog.e("channel intend aas ,but not imp");
               try {
                   mAASAccessible = (AASAccessible) Class.forName(aas_empty_classname).newInstance();
               } catch (Exception ex) {
                   ex.printStackTrace();
               }
           }
        mAASAccessible.init(mActivity, config, channelAccessible);
    }

    /**
     * The activity argument is ignored and the one stored by init is passed on; a call before init
     * only logs.
     */
    public void onStart(Activity activity) {
        if (mAASAccessible != null) {
            mAASAccessible.onStart(mActivity);
        } else {
            PlatformLog.e("mAASAccessible is not init ,pass mAASAccessible onStart  ");
        }
    }

    public void onStop(Activity activity) {
        if (mAASAccessible != null) {
            mAASAccessible.onStop(mActivity);
        } else {
            PlatformLog.e("mAASAccessible is not init ,pass mAASAccessible onStop  ");
        }
    }

    /**
     * Unlike onStart and onStop, these forwarders do not check for null, so they need a completed
     * init first.
     */
    public void sendAasRequest(String sendtimetype) {
        mAASAccessible.sendAasRequest(mActivity,sendtimetype);
    }
    public void setLogin(boolean loginstate) {
        mAASAccessible.setLogin(mActivity,loginstate);
    }

    public void showAasForbidden(String type,String msg) {
        mAASAccessible.showAasForbidden(mActivity,type,msg);
    }
    public void opencertification() {
        mAASAccessible.openCertification(mActivity);
    }

    public void opencertification(AssCertificationCallback callback) {
        mAASAccessible.openCertification(mActivity,callback);
    }

    /**
     * Returns an empty Bundle when the channel is null, does not implement ZlAasInter, or throws.
     */
    public Bundle getAASInfo(){
        Bundle info=new Bundle();
        try {
            if (mChannelAccessible != null) {
                if(mChannelAccessible instanceof ZlAasInter){
                    zlAasInter=(ZlAasInter)mChannelAccessible;
                    info=zlAasInter.getAASinfo();
                }else{
                    PlatformLog.e("渠道没有对应的实名认证实现,不做处理");
                }
            }else {
                    PlatformLog.e("[opencertification]mChannelAccessible is null ,please check it");
                }


        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    public String getAASLoginType(){
        // A missing key gives "" here and 0 in getAASIsAdUser.
        return getAASInfo().getString("loginType","");

    }
    public int getAASIsAdUser(){
        return getAASInfo().getInt("isAdUser",0);

    }

    public void updateAASInfoData(String id ,String token){
        // Runs only when the channel access class has an updateAASInfo(String, String) method, and
        // then invokes it on the stored channel object.
        boolean IS_EXIST= ClassUtils.findMethod(GAMEACCESSIMPPKGNAME,"updateAASInfo", new Object[] {id,token},String.class,String.class);
        if(IS_EXIST){
            if (null==mChannelAccessible){
                PlatformLog.e("mChannelAccessible is null ");
            }else{
                ClassUtils.invokeMethodOnExistObject(mChannelAccessible, GAMEACCESSIMPPKGNAME, "updateAASInfo",
                        new Object[] {id,token
                        }, String.class, String.class);
            }
        }
    }
}
