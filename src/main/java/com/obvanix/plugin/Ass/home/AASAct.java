/*
 * Runs an anti-addiction check loop against a server. initAasAct stores the activity, channel and
 * config on a shared singleton. initRequest then pulls user data from the channel, builds a JSON
 * body with getAASJson, posts it, and turns the returned playStatus into a fragment shown inside
 * AASMainactivity. A Timer resends heartbeat requests at the interval the server returns, and
 * stopTimer cancels it. State kept across calls includes the login gate, the id_token change flag,
 * the last fragment type shown and the last polling interval; initAasAct must run first because
 * mActivity is needed to read the device id and to start activities.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvanix.plugin.Ass.Bean.AASBean;
import com.obvanix.plugin.Ass.Utils.AASContants;
import com.obvanix.plugin.Ass.Utils.AASUrlUtils;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ZlAasInter;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; the static helpers openAASActFragment and saveAASLoginType reach its
 * state through getInstance.
 */
public class AASAct {

  /**
   * Static although it is assigned through this in initAasAct; it is null until that call, and the
   * timer task and fragment launching both use it.
   */
  public static Activity mActivity;
  private static AASAct mInsance;
  private ZlAasInter zlAasInter;
  private Timer mTimer = null;
  private TimerTask mTimerTask = null;
  /**
   * initRequest sends nothing while this is false.
   */
  private boolean isLogin = false;
  public AASBean aasBean = new AASBean();
  /**
   * Fallback polling interval in milliseconds (300000 ms is five minutes); startTimer replaces it
   * with the latest interval, and a failed start request reuses it.
   */
  private String heartbeatpooling_defalutTime = "300000";
  private ChannelAccessible mChannelAccessible;
  private static final String TAG = "AASAct";
  /**
   * Name of the fragment type last opened; openAASActFragment compares against it to avoid
   * stacking the same screen.
   */
  private String mLoginType = "";
  private String serverUrl = AASUrlUtils.url;
  private PlatformConfig mConfig;
  private String aasVersion = "1";
  /**
   * Set by getAASInfo when the id_token changes; in version 2 it turns the next heartbeat into a
   * start request.
   */
  private boolean needStart = false;
  private String beforeIdToken = "";

  public void setLogin(boolean islogin) {
    this.isLogin = islogin;
  }

  public static AASAct getInstance() {
    if (mInsance == null) {
      synchronized (AASAct.class) {
        if (mInsance == null) {
          mInsance = new AASAct();
        }
      }
    }
    return mInsance;
  }

  /**
   * The version check is case-insensitive, so "2" selects the second URL. Any exception, such as a
   * null config or a null version string, falls back to version 1 and the first URL.
   */
  public void initAasAct(Activity activity, PlatformConfig mConfig,
      ChannelAccessible mChannelAccessible) {
    this.mActivity = activity;
    this.mChannelAccessible = mChannelAccessible;

    try {
      this.mConfig = mConfig;
      if (mConfig.getAasVersion().equalsIgnoreCase("2")) {
        this.aasVersion = "2";
        this.serverUrl = AASUrlUtils.url2;
      } else {
        this.serverUrl = AASUrlUtils.url;
        this.aasVersion = "1";
      }
    } catch (Throwable e) {
      this.serverUrl = AASUrlUtils.url;
      this.aasVersion = "1";
    }
  }

  /**
   * 向服务器发送防沉迷请求，并根据返回的状态展示对应页面
   */
  public void initRequest(final String type) {
    try {
      if (this.isLogin) {
        // Refreshes aasBean and needStart before the version-2 check below reads them.
        getAASInfo();
        // A heartbeat sent after the token changed is replaced by a start request. The recursive
        // call fetches the info again, and with the same token needStart stays false, so it does
        // not loop.
        if (aasVersion.equalsIgnoreCase("2") && needStart == true
            && type.equalsIgnoreCase(AASRequestType.HEARTBEAT)) {
          needStart = false;
          initRequest(AASRequestType.START);
          return;
        }

        // For end this stops the heartbeat timer before the request is sent; start timers are
        // created later, in the response handler.
        checkandStartTimer(type);
        NetworkBuilder networkBuilder =
            new NetworkBuilder(NetworkAction.AAS_FROM_SERVER, serverUrl, new OnNetworkCallBack() {
              @Override
              public void onHandlerResult(Object[] objects, HandleStatus handleStatus,
                  Object data) {
                try {
                  // A missing code, polling, playStatus or message makes getString throw
                  // JSONException, which is caught below, so no screen changes. remainTime
                  // defaults to "0".
                  JSONObject jsonRet = new JSONObject(data.toString());
                  PlatformLog.d("Response:===" + jsonRet.toString());
                  String code = jsonRet.getString("code");
                  String polling = jsonRet.getString("polling");
                  String playStatus = jsonRet.getString("playStatus");
                  String msg = jsonRet.getString("message");
                  AASContants.remainTime = jsonRet.optString("remainTime", "0");
                  // playStatus "0" closes the overlay activity if one is open, and 1 to 4 each
                  // open a fragment. For example, polling "60000" restarts the timer to send a
                  // heartbeat every minute, while polling "0" leaves any existing timer untouched.
                  if (type.equals(AASRequestType.START)) {
                    if (playStatus != null && playStatus.equals("0")) {
                      if (AASMainactivity.mAssMainActivity != null) {
                        AASMainactivity.mAssMainActivity.finish();
                      }

                    } else if (playStatus.equals("1")) {
                      // 显示页面处理
                      AASAct.openAASActFragment("NocertificationRemindFragment", msg);
                    } else if (playStatus.equals("2")) {
                      // 显示页面处理
                      AASAct.openAASActFragment("NocertificationEndFragment", msg);
                    } else if (playStatus.equals("3")) {
                      // 显示页面处理
                      AASAct.openAASActFragment("CertifitcationRemindFragment", msg);
                    } else if (playStatus.equals("4")) {
                      // 显示页面处理
                      AASAct.openAASActFragment("CertificationEndFragment", msg);
                    }
                    if (!"0".equals(polling)) {
                      stopTimer();
                      startTimer(polling);
                    }
                  }

                  // A heartbeat uses the same status mapping, but a nonzero polling value keeps
                  // the running timer instead of rescheduling it; only "0" stops it.
                  if (type.equals(AASRequestType.HEARTBEAT)) {
                    if (playStatus != null && playStatus.equals("0")) {
                      if (AASMainactivity.mAssMainActivity != null) {
                        AASMainactivity.mAssMainActivity.finish();
                      }

                    } else if (playStatus.equals("1")) {
                      // 显示页面处理
                      AASAct.openAASActFragment("NocertificationRemindFragment", msg);
                    } else if (playStatus.equals("2")) {
                      // 显示页面处理
                      AASAct.openAASActFragment("NocertificationEndFragment", msg);
                    } else if (playStatus.equals("3")) {
                      // 显示页面处理
                      AASAct.openAASActFragment("CertifitcationRemindFragment", msg);
                    } else if (playStatus.equals("4")) {
                      // 显示页面处理
                      AASAct.openAASActFragment("CertificationEndFragment", msg);
                    }
                    if ("0".equals(polling)) {
                      stopTimer();
                    }
                  }


                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

              @Override
              public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
              }

              @Override
              public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object error,
                  HandleError handleError) {
                // Only a failed start acts: it restarts heartbeats at the last known interval. A
                // failed end or heartbeat does nothing, so a running timer keeps firing.
                switch (type) {
                  case AASRequestType.END:
                    break;
                  case AASRequestType.START:
                    // 失败的处理
                    stopTimer();
                    startTimer(heartbeatpooling_defalutTime);
                    break;
                }

              }
            });
        networkBuilder.setContentType("application/json");
        // The body is the plain JSON text passed to setNoEncrptyBody.
        networkBuilder.setNoEncrptyBody(getAASJson(type).toString());
        NetworkCenter.getInstance().execute(networkBuilder);
      }
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * 调用initRequest 之前进行的timer操作：end 命令，进行timer 的结束
   */
  private void checkandStartTimer(String type) {
    // Only END changes the timer here; START and HEARTBEAT fall through and leave it as it is.
    switch (type) {
      case AASRequestType.START:
        break;
      case AASRequestType.END:
        stopTimer();
        break;
    }

  }

  /**
   * 启动timer,进行timer 的轮询
   */
  public void startTimer(String polling) {

    // "0" means no polling. Any other value is parsed as milliseconds and used for both the first
    // delay and the period, so the first heartbeat comes one full interval after scheduling.
    if (polling.equals("0")) {
      PlatformLog.e("设置定时器的时间为空，不做任何设置");
    } else {
      // Each call makes a new Timer, and both callers call stopTimer first so that only one timer
      // fires.
      mTimer = new Timer();
      mTimerTask = new TimerTask() {

        @Override
        public void run() {
          // The timer thread passes the heartbeat to the UI thread, because handling the response
          // can start or finish activities.
          mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              try {
                initRequest(AASRequestType.HEARTBEAT);
              } catch (Exception e) {
                Log.e("Timer", e.toString());
              }
            }
          });
        }
      };
      mTimer.schedule(mTimerTask, Integer.parseInt(polling), Integer.parseInt(polling));
      if (!TextUtils.isEmpty(polling)) {
        heartbeatpooling_defalutTime = polling; // 设置默认的轮询的时候，是最近一次的时间
      }
    }
  }

  /**
   * 关闭整个定时器
   */
  public void stopTimer() {
    // cancel ends the timer thread and purge drops the cancelled tasks. The fields are not
    // cleared, and cancelling an already cancelled Timer or TimerTask is harmless, so repeated
    // calls are fine.
    if (mTimer != null) {
      mTimer.cancel();
      mTimer.purge();
    }
    if (mTimerTask != null) {
      mTimerTask.cancel();
    }
  }

  /**
   * 拼装防沉迷请求的json数据
   */
  public JSONObject getAASJson(String type) {
    // putOpt skips null values, so null bean fields leave their keys out. That is what lets the
    // userId fallback further down detect a missing id.
    String strDeviceId = SystemUtils.getDeviceId(mActivity);
    JSONObject data = new JSONObject();
    try {
      data.putOpt("deviceId", strDeviceId);
      data.putOpt("appKey", PropertiesUtil.getCommPro(mActivity, "app_key"));
      data.putOpt("isRealName", aasBean.getIsRealName());
      data.putOpt("type", type);
      if (!TextUtils.isEmpty(aasBean.getIdcard())) {
        data.putOpt("idcard", aasBean.getIdcard());
      }
      if (aasBean.getAge() >= 0) {
        data.putOpt("age", aasBean.getAge());
      }
      data.putOpt("userId", aasBean.getUserid());

      String Channelid = PlatformConfig.getChannelParam("channel_id");
      String ecid = PlatformConfig.getChannelParam("ecid");

      // ecid is sent only for one specific channel id and is an empty string otherwise. A null
      // channel_id throws here, and the outer catch returns the fields collected so far.
      if (Channelid.equals("1000000002") && !TextUtils.isEmpty(ecid)) {
        data.putOpt("ecid", ecid);
      } else {
        data.putOpt("ecid", "");
      }
      data.putOpt("channelId", PlatformConfig.getChannelParam("channel_id"));

      if (TextUtils.isEmpty(aasBean.getLoginType())) {
        data.putOpt("loginType", "default");
      } else {
        data.putOpt("loginType", aasBean.getLoginType());
      }
      data.putOpt("regDateTime", aasBean.getRegDateTime());
      data.putOpt("isAdUser", aasBean.getIsAdUser());

      // id_token is part of the body only in version 2.
      if (aasVersion.equalsIgnoreCase("2")) {
        data.putOpt("id_token", aasBean.getId_token());
      }

      // When this channel parameter is set, it is forwarded as no_aas.
      String createorder_without_aas_flag =
          PlatformConfig.getChannelParam("aas_createorder_pass_flag");
      if (!TextUtils.isEmpty(createorder_without_aas_flag)) {
        data.putOpt("no_aas", createorder_without_aas_flag);
      }
      // Game info may not exist yet. Catching the exception here keeps the fields already added.
      try {
        ChannelGameInfo gameInfo = InstanceCore.getGameInfo();
        if (!TextUtils.isEmpty(gameInfo.getServerId())) {
          data.putOpt("serverId", gameInfo.getServerId());
        }
        if (!TextUtils.isEmpty(gameInfo.getRoleId())) {
          data.putOpt("roleId", gameInfo.getRoleId());
        }
        if (!TextUtils.isEmpty(gameInfo.getGameUid())) {
          data.putOpt("billUserId", gameInfo.getGameUid());
          // 用户ID 如果没有获取防沉迷的实现，直接采用billuserid 进行作为唯一判断的标识
          if (!data.has("userId")) {
            Log.e(TAG, "渠道没有防沉迷实现，使用billUserId 给usrid赋值");
            data.putOpt("userId", gameInfo.getGameUid());
          }

        }
      } catch (UnsupportedOperationException e) {
        Log.e(TAG, "获取gameinfo异常,当前时间点，并没有调用startgame，初始化");
      }
    } catch (Exception e) {
      Log.e(TAG, "拼写验证json的数据协议出错");
      Log.e(TAG, e.toString());
    }

    // Always returns an object, possibly partly filled when a step above threw.
    return data;
  }

  /**
   * 获取防沉迷的相关参数
   */
  public void getAASInfo() {
    // Copies the channel's Bundle into aasBean. A null channel sets needStart, and a channel that
    // is not a ZlAasInter changes nothing.
    try {
      if (mChannelAccessible != null) {
        if (mChannelAccessible instanceof ZlAasInter) {
          this.zlAasInter = (ZlAasInter) mChannelAccessible;
          Bundle bundle = zlAasInter.getAASinfo();

          aasBean.setUserid(bundle.getString("userid"));
          aasBean.setIsRealName(bundle.getInt("isRealName"));
          if (bundle.containsKey("idcard") && bundle.getString("idcard") != null) {
            aasBean.setIdcard(bundle.getString("idcard"));
          }
          // String.valueOf of an int is never empty, so age is copied whenever the key is present.
          if (bundle.containsKey("age")
              && !TextUtils.isEmpty(String.valueOf(bundle.getInt("age")))) {
            aasBean.setAge(bundle.getInt("age"));
          }
          aasBean.setRegDateTime(bundle.getLong("regDateTime"));
          aasBean.setIsAdUser(bundle.getInt("isAdUser"));
          aasBean.setLoginType(bundle.getString("loginType"));
          aasBean.setCertificate(bundle.getString("certificate"));
          aasBean.setId_token(bundle.getString("id_token"));
          // A token different from the last one seen is remembered and sets needStart; the same
          // token clears it.
          if (beforeIdToken.equalsIgnoreCase(bundle.getString("id_token")) == false) {
            beforeIdToken = bundle.getString("id_token");
            needStart = true;
          } else {
            needStart = false;
          }
        } else {
          Log.e(TAG, "渠道实例化接口不是获取参数接口");
        }
      } else {
        needStart = true;
        Log.e(TAG, "渠道实例化接口为空");
      }
    } catch (Exception e) {
      Log.e(TAG, "getinfo error");
    }

  }

  /**
   * 打开渠道对应的实名认证登陆口；渠道实名认证完成之后回调给sdk
   */
  public void opencertification(final AssCertificationCallback mAssCertificationCallback) {
    // Hands the certification UI and callback to the channel, then logs a game event. Without a
    // ZlAasInter channel it only logs an error.
    try {
      if (mChannelAccessible != null) {
        if (mChannelAccessible instanceof ZlAasInter) {
          this.zlAasInter = (ZlAasInter) mChannelAccessible;
          zlAasInter.opencertification(mActivity, mAssCertificationCallback);
          MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.01",
              "null");
        } else {
          Log.e(TAG, "渠道没有对应的实名认证实现,不做处理");
        }
      } else {
        Log.e(TAG, "渠道实例化接口为空");
      }
    } catch (Exception e) {
      Log.e(TAG, "opencertification error");
      Log.e(TAG, e.toString());
    }

  }

  /**
   * 打开渠道对应的实名认证登陆口
   */
  public void openchangecertification(final AssCertificationCallback mAssCertificationCallback) {
    // Same flow as opencertification, but opens the channel's screen for changing certification.
    try {
      if (mChannelAccessible != null) {
        if (mChannelAccessible instanceof ZlAasInter) {
          this.zlAasInter = (ZlAasInter) mChannelAccessible;
          zlAasInter.openchangecertification(this.mActivity, mAssCertificationCallback);
          MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.01",
              "null");
        } else {
          Log.e(TAG, "渠道没有对应的实名认证实现,不做处理");
        }
      } else {
        Log.e(TAG, "渠道实例化接口为空");
      }
    } catch (Exception e) {
      Log.e(TAG, "openchangecertification error");
      Log.e(TAG, e.toString());
    }

  }

  /**
   * 启动沉迷fragment显示
   */
  public static void openAASActFragment(String fragment, String msg) {

    // The comparison is by reference. A type different from the last one always launches the
    // overlay and becomes the stored type.
    if (fragment != AASAct.getInstance().mLoginType) {
      Intent intent = new Intent(mActivity, AASMainactivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("type", fragment);
      bundle.putString("msg", msg);
      intent.putExtras(bundle);
      mActivity.startActivity(intent);
      saveAASLoginType(fragment);
    } else {
      // The same type launches again only when AssShowing_count is 0, which avoids opening a
      // duplicate screen over one that is already showing.
      if (AASMainactivity.AssShowing_count == 0) {
        Intent intent = new Intent(mActivity, AASMainactivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", fragment);
        bundle.putString("msg", msg);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        saveAASLoginType(fragment);
      } else {
        PlatformLog.d("相同的类型判断是否在展示,不用再次展示");
      }
    }
  }

  /** 保存登陆类型 */
  public static void saveAASLoginType(String type) {
    // Stored on the singleton so that later openAASActFragment calls can compare against it.
    AASAct.getInstance().mLoginType = type;
  }

  /** 定义开始结束的常量 */
  public static class AASRequestType {
    public static final String START = "start";
    public static final String END = "end";
    public static final String HEARTBEAT = "heartbeat";
  }

}
