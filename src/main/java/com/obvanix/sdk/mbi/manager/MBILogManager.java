/*
 * Builds log payloads with LogUtils for each kind of event and uploads them through sendHttpLog,
 * which posts the appkey, a type string and the log text to a log service. Most public print
 * methods first pass the context through check, then pick a content builder and a type. init fills
 * the static entity holders and creates the scheduler that the delayed valid-user log needs, so it
 * has to run before printAdhttpValiduerlog. The login, register, online, gabriel and
 * recharge-button logs read their account data from mAccount. Each deprecated print method only
 * logs a notice.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obvanix.sdk.mbi.callback.ResponseListener;
import com.obvanix.sdk.mbi.entity.MBIAccount;
import com.obvanix.sdk.mbi.entity.MBICharge;
import com.obvanix.sdk.mbi.entity.MBIDuration;
import com.obvanix.sdk.mbi.entity.MBIItem;
import com.obvanix.sdk.mbi.entity.MBIRole;
import com.obvanix.sdk.mbi.log.MBILog;
import com.obvanix.sdk.mbi.network.HttpRequest;
import com.obvanix.sdk.mbi.network.Parameter;
import com.obvanix.sdk.mbi.util.LogUtils;
import com.obvanix.sdk.mbi.util.PropertiesUtil;
import com.obvanix.sdk.mbi.util.SPUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MBILogManager {
	private static MBILog log = MBILog.getInstance();
	
	public static final String GAMEVENT_TYPE = "gameevent";
	
	public static boolean isInit = false;
	
	/**
	 * Account data read by the login, register, online, gabriel and recharge-button logs; init
	 * sets it only while it is still null.
	 */
	public static MBIAccount mAccount;

	@Deprecated
	public static MBIRole mRole;

	@Deprecated
	public static MBIItem mItem;

	@Deprecated
	public static MBIDuration mDuration;

	@Deprecated
	public static MBICharge mCharge;
	
	/**
	 * Single-thread scheduler for delayed uploads; init creates it on the first call and reuses it
	 * on later calls.
	 */
	private static ScheduledExecutorService poolsch = null;
	
	public static void init(){

		/*初始化发送日志的对象*/
		if (mAccount == null) {
			mAccount = MBIAccount.getInstance();
		}
		mCharge = MBICharge.getInstance();
		mDuration = MBIDuration.getInstance();
		mItem = MBIItem.getInstance();
		mRole = MBIRole.getInstance();
        if (poolsch == null){
            poolsch = Executors.newScheduledThreadPool(1);
        }

	    log.d("MBILogManager init finish");
    }
	
	@Deprecated
	public static void printUpgradeLog(Context context) {
		log.d("printUpgradeLog is Deprecated");
	}
	@Deprecated
	public static void printRechargeLog(Context context) {
		log.d("printRechargeLog is Deprecated");
	}
	@Deprecated
	public static void printItemBuyLog(Context context) {
		log.d("printItemBuyLog is Deprecated");
	}
	@Deprecated
	public static void printItemUseLog(Context context) {
		log.d("printItemUseLog is Deprecated");
	}
	@Deprecated
	public static void printDurationLog(Context context){
		log.d("printDurationLog is Deprecated");
	}

	/**
	 * Returns false and logs an error for a null context; callers then build and send nothing.
	 */
	private static boolean check(Context context){
		boolean bl = true;
		if(context == null) {
		    log.e("printLog context is null");
		    bl = false;
		}
		return bl;
	}

	public static void printActiveLog(Context mContext){
		if(check(mContext)){
			String content = LogUtils.getActiveContent(mContext);
            sendHttpLog(mContext, "active", content);
		}
	}
	
	
	public static void printStartLog(Context mContext){
		if(check(mContext)){
			String content = LogUtils.getStartContent(mContext);
			sendHttpLog(mContext, "start", content);
		}
	}
	
	/**
	 * 发送validuser日志，延迟5分钟
	 * 
	 * @param mContext
	 */
	public static void printAdhttpValiduerlog(final Context mContext){
		MBILog.getInstance().d("Validuerlog");
		if(check(mContext)){
			// The Thread object is used only as a Runnable task, so the scheduler's worker thread
			// runs it; exceptions are caught and logged so a failed build or send does not escape
			// the task.
			Thread validuserthread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MBILog.getInstance().d("Validuerlog start");
						String content = LogUtils.getValiduser(mContext);
                        sendHttpLog(mContext, "adhttp", content);
					} catch (Exception e) {
						log.e(e);
					}
				}
			});
			
			// Requires init to have created poolsch beforehand; the task runs five minutes after
			// this call.
			poolsch.schedule(validuserthread, 5,TimeUnit.MINUTES);
		}
	}
	
	/**
	 * 发送广点通格式日志
	 * 
	 * @param mContext
	 * @param adActivityType adhttp 广点通类型
	 */
	public static void printAdHttpAtcivelog(Context mContext, String adActivityType){
		if(check(mContext)){
			String content = LogUtils.getAdActiveContent(mContext, adActivityType);
			sendHttpLog(mContext, "adhttp", content);
		}
	}
	
	/**
	 * 发送广点通CPS格式，仅在配置了pd_cps_id时发送
	 * 
	 * @param mContext
	 */
	public static void printAdHttpCPSAtcivelog(Context mContext){
		if(check(mContext)){
			String strCpsID = PropertiesUtil.getString(mContext,
			        "common.properties", "pd_cps_id");
			// The CPS log is sent only when pd_cps_id in common.properties is set and not empty.
			if(!TextUtils.isEmpty(strCpsID)){
				String content = LogUtils.getAdCPSContent(mContext);
				sendHttpLog(mContext, "adhttp", content);
			}
		}
	}

    /**
     * Only the prebuilt parameter is uploaded, under the gameevent type; eventID is not part of
     * the request.
     */
    public static void sendHttpGameEvent(final Context mContext, final String eventID, String parameter){
        sendHttpLog(mContext, "gameevent", parameter);
    }


    /**
     * game event
     * gameevent接口日志发送
     *
     * @param mContext
     * @param eventID  发到数据中心的事件ID
     * @param remark   参数 如: #game_pointadded#extra
     */
    public static void printGameEventLog(Context mContext, String eventID, String remark) {
        // A null remark becomes an empty string before the content is built.
        if (remark == null)
            remark = "";
        if(check(mContext)){
            String content = LogUtils.getGameEventContent(mContext, "", eventID, remark);
            sendHttpGameEvent(mContext, eventID, content);
        }
    }

    /**
     * 发送广点通格式激活日志
     *
     * @param mContext
     * @param talk_flag
     */

    public static void printActivateWithOAID(final Context mContext, boolean talk_flag) {

        if (talk_flag) {
            saveInstallFirstOpen(mContext);
        }else{
            saveInstallFirstOpen(mContext);
        }
    }

    /**
     * Works as a first-open latch: the activate ad event is sent and the time is stored only while
     * no first-open value is saved, so later calls do nothing.
     */
    private static void saveInstallFirstOpen(Context mContext) {

        if (TextUtils.isEmpty(SPUtils.getInstallFirstOpenSP(mContext))) {
            // 保存内存并记录时间
            Long localtime = System.currentTimeMillis();
            log.d("pd set first open time :" + localtime);
            printAdEventLog(mContext, "activate", null);
            // The time is saved as a decimal string of epoch milliseconds, and any non-empty value
            // blocks another activate event.
            SPUtils.setInstallFirstOpenSP(mContext, localtime + "");
        }
    };

    /**
     * 发送oaid到后台
     *
     * @param OAID oaid代码
     */
    public static void uploadOAID(final Context mContext, String OAID){

        if(check(mContext)){
            String content = LogUtils.getOAIDContent(mContext, OAID);
            sendHttpLog(mContext, "oaid", content);
        }
    };


    public static void onDestroy(){
    }
    
    public static String getOpreatorValueformSp(){
    	String opvalue = "";
		try {
			// If reading the stored operator value throws, the stack trace is printed and an empty
			// string is returned.
			opvalue = SPUtils.getOpSP(MBIServiceManager.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return opvalue;
	};

	public static void printGabrielLog(Context context) {
		if(check(context)){
			String content = LogUtils.getGabrielContent(context, mAccount);
			sendHttpLog(context, "gabriel", content);
		}
	}
	public static void printOnlineLog(Context context) {
		if(check(context)){
			String content = LogUtils.getOnlineContent(context, mAccount);
			sendHttpLog(context, "online", content);
		}
	}

    /**
     * login
     * @param context
     */
    public static void printLoginLog(Context context) {
        if(check(context)){
            String content = LogUtils.getLoginContent(context, mAccount);
            sendHttpLog(context, "login", content);
        }
    }

    /**
     * register
     * @param context
     */
    public static void printRegisterLog(Context context) {
        if(check(context)){
            String firstLine = LogUtils.getRegisterFirstLine();
            String content = LogUtils.getRegisterContent(context, mAccount);
            // Register sends two uploads of the same type in order: the first line, then the
            // account content.
            sendHttpLog(context, "register", firstLine);
            sendHttpLog(context, "register", content);
        }
    }
	
	/**
	 * 发送注册按钮点击
	 * 
	 * @param context
	 */
	
	public static void printRegisterButLog(Context context){
		if(check(context)){
			String firstLine = LogUtils.getRegisterButFirstLine();
			String content = LogUtils.getRegisterButContent(context);
			// Same two-upload pattern as register, with content that does not read mAccount.
			sendHttpLog(context, "registerbut", firstLine);
			sendHttpLog(context, "registerbut", content);
		}
	}
	
	/**
	 * 发送登陆按钮点击
	 * 
	 * @param context
	 */
	public static void printLoginButLog(Context context){
		if(check(context)){
			String firstLine = LogUtils.getLoginButFirstLine();
			String content = LogUtils.getLoginButContent(context);
			sendHttpLog(context, "loginbut", firstLine);
			sendHttpLog(context, "loginbut", content);
		}
	}
	public static void printRechargeButLog(Context context){
		if(check(context)){
			String firstLine = LogUtils.getRechargeButFirstLine();
			String content = LogUtils.getRechargeButContent(context, mAccount);
			// Same two-upload pattern, with mAccount feeding the content.
			sendHttpLog(context, "rechargebut", firstLine);
			sendHttpLog(context, "rechargebut", content);
		}
	}

	/** send log via http protocol **/
	public static void sendHttpLog(Context context, String logtype, String sendlog) {
        // The full payload is written to the debug log before it is sent.
        log.d("sendHttpLog Logtype:[" + logtype + "],log:[" + sendlog + "]");

		// debug_mbi_log_url, when set, points the upload at a test server
		String mbiHost = PropertiesUtil.getString(context, "common.properties", "debug_mbi_log_url");
		// An empty or missing override falls back to the default host. The servlet path is
		// appended to whichever host is chosen, so an override must hold only the scheme, host and
		// port. The headers are set on the object that HttpRequest.getInstance returns, just
		// before the post.
		HttpRequest.getInstance(context).setHeaders(new Parameter().add("Charset", "UTF-8")
				.add("connection", "keep-alive"))
				.postRequest((TextUtils.isEmpty(mbiHost) ? "https://bi-log.example:442" : mbiHost) + "/pd-bi-log-service/UploadHttpServlet",
				new Parameter().add("appkey", PropertiesUtil.getString(context,
					"common.properties", "app_key"))
					.add("type", logtype)
					.add("log", sendlog),
				new ResponseListener() {
					@Override
					public void onResponse(Object response, Exception error) {
						if (error == null) {
							log.d("printgamevent request success");
						} else {
							log.d("sendHttpLog request failure;error:"+ error.getMessage());
						}
					}
				});
	}

    /**
     * SDK START
     *
     * @param context
     */
    public static void printSDKStartLog(Context context) {
        if (check(context)) {
            String content = LogUtils.getSDKStartContent(context);
            sendHttpLog(context, "sdkstart", content);
        }
    }

    /**
     * @param context
     * @param eventid
     * @param remark
     */
    public static void printAdEventLog(Context context, String eventid, String remark) {
        // A null remark becomes an empty string, as in printGameEventLog.
        if (remark == null)
            remark = "";
        if (check(context)) {
            String content = LogUtils.getAdEventContent(context, eventid, remark);
            sendHttpAdEvent(context, eventid, content);
        }
    }

    /**
     * 发送广点通格式的EVENT 日志
     *
     * @param outContext
     * @param eventID    发到数据中心的事件ID
     * @param parameter  参数
     */
    public static void sendHttpAdEvent(final Context outContext, final String eventID, String parameter) {
        // Only the prebuilt parameter is uploaded, under the adevent type.
        sendHttpLog(outContext, "adevent", parameter);
    }

}
