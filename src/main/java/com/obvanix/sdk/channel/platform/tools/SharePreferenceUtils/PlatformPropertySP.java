/*
 * Stores platform settings in the shared preferences file "PlatformProperty" through a lazily
 * created singleton. The static get, set and has methods build the instance from the application
 * context on first use. getInstance alone never creates it: until one of those methods has run, it
 * logs an error and returns null.
 */
package com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils;

import android.content.Context;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.Base.BasePreference;

/**
 * SharedPreferences存取工具类
 * 用于存放Platform信息
 */
public  class PlatformPropertySP extends  BasePreference{

    private  static final  String PropertyFileName = "PlatformProperty";
    private static PlatformPropertySP preferenceUtils;

    /**
     * private 私有化构造方法，便于获取实例
     * @param context
     */
    private PlatformPropertySP(Context context){
        super(context.getApplicationContext(),PropertyFileName);
	}

	/**
	 * All static methods lock the class, so two threads cannot both create the instance.
	 */
	public static synchronized PlatformPropertySP getInstance(){
		if (preferenceUtils == null){
            PlatformLog.e("PlatformPropertySP  need init ,please check");
		}
		return preferenceUtils;
	}

	public static synchronized Object  GetValueFormSP(Context context,String KeyName,Object defaultvalue){
		if (preferenceUtils == null){
           preferenceUtils = new PlatformPropertySP(context);  
		}
        // A missing key throws UnsupportedOperationException instead of returning defaultvalue, so
        // check with HasKeyFormSP first when a key may be absent.
        if(!getInstance().contains(KeyName)){
            throw  new UnsupportedOperationException("can find "+KeyName+" in SP!");
        }
        Object value = getInstance().get(KeyName, defaultvalue);
        return value;
	}

    public static synchronized void  SetValueFormSP(Context context,String KeyName,Object setValue){
		if (preferenceUtils == null){
           preferenceUtils = new PlatformPropertySP(context);  
		}
       getInstance().put(KeyName,setValue);
	}

	public static synchronized Boolean  HasKeyFormSP(Context context,String KeyName){
		if (preferenceUtils == null){
           preferenceUtils = new PlatformPropertySP(context);  
		}
        if(getInstance().contains(KeyName)){
            return  true ;
        }else {
            return  false ;
        }
	}
    
}
