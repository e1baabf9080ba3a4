/*
 * Forwards each game-facing SDK operation (login, payment, lifecycle events, voice, downloads,
 * permissions and more) to a static method of one channel class that is looked up by name through
 * ClassUtils. Because the class is named only by a string, this code needs no compile-time
 * reference to it. Each method packs its arguments into an Object array, names the channel method,
 * and lists the parameter types, which must line up with the arguments position by position. The
 * only state is the constant class name, plus the callback that init stores in
 * ReflectResultFromChannel before the channel's own init runs. Methods with a return value catch
 * any exception and return a fixed default, while void methods let whatever the reflective call
 * throws reach their caller.
 */
package com.obvanix.sdk.game.platform.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.ReflectResultFromChannel;
import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.GameHandleAble;
import com.obvanix.sdk.game.platform.interfaces.GameLifeCycleAble;
import com.obvanix.sdk.game.platform.interfaces.GamePluginVoiceAble;
import com.obvanix.sdk.game.platform.interfaces.GameTestable;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.game.platform.tools.ClassUtils;

import java.util.Map;

/**
 * 游戏处理接口具体实现
 *
 */
public class GameHandleImpl implements GameHandleAble, GameLifeCycleAble, GameTestable, GamePluginVoiceAble {

	/**
	 * Fully qualified name of the class that every forwarder targets. It must match that class's
	 * package and name exactly, and each method name used below must exist on it as a static
	 * method with the listed parameter types.
	 */
	private static final String className = "com.obvanix.sdk.channel.platform.PlatformChannel";

	/**
	 * The game's callback is stored in ReflectResultFromChannel before the channel's init is
	 * invoked, so it is already in place while that call runs. Swapping the two steps would leave
	 * the channel's init running with the callback not yet set.
	 */
	@Override
	public void init(Activity activity, boolean debug, OnGameHandleCallback callback) {
		ReflectResultFromChannel.setHandleCallback(callback);
		ClassUtils.invokeStaticMethod(className, "init", new Object[] { activity, debug },
				Activity.class, boolean.class);
	}

	@Override
	public void login(Activity activity, boolean auto) {
		// The Object array boxes the flag to a Boolean, so the separate type list is the only
		// thing saying that the channel method takes a primitive boolean.
		ClassUtils.invokeStaticMethod(className, "login", new Object[] { activity, auto },
				Activity.class, boolean.class);
	}

	@Override
	public void gameStarted(Activity activity, GameInfo gameInfo) {

		// The sixteen values are read from GameInfo in the same order as the sixteen types that
		// follow. Balance and VIP level are declared int.class, while role creation time uses the
		// wrapper Long.class, so any reordering on either side breaks the match. A null gameInfo
		// throws NullPointerException here, before the channel is reached.
		ClassUtils.invokeStaticMethod(className, "gameStarted", new Object[] { activity,
				gameInfo.getChannelOid(), gameInfo.getToken(), gameInfo.getGameUid(), gameInfo.getRoleId(),
				gameInfo.getRoleLevel(), gameInfo.getServerId(), gameInfo.getServerName(),
				gameInfo.getGameName(), gameInfo.getPartyName(), gameInfo.getPushInfo(), gameInfo.getBalance(),
				gameInfo.getVipLevel(), gameInfo.getRolecreatetime(), gameInfo.getExinfo1(), gameInfo.getExinfo2() },
				Activity.class, String.class, String.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class, String.class, int.class, int.class, Long.class, String.class,
				String.class);
	}

	@Override
	public void getHost(Activity activity) {
		// Single-Activity forwarders like this one return nothing and catch nothing, so any
		// exception from ClassUtils passes straight to the caller.
		ClassUtils.invokeStaticMethod(className, "getHost", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void verifyToken(String url, Map<String, String> params) {
		// The map is declared with the raw Map.class, so the channel parameter must be Map itself;
		// the String generic types are erased and not checked.
		ClassUtils.invokeStaticMethod(className, "verifyToken", new Object[] { url, params },
				String.class, Map.class);
	}

	@Override
	public void goodsData(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "goodsData", new Object[] { activity },
				Activity.class);
	}
	@Override
	public boolean apiAvailable(int type){
		boolean available = false;
		try {
            // The Object result is cast to primitive boolean, which unboxes a Boolean. A null
            // return, a non-Boolean return or a failed call throws inside the try and leaves
            // false.
            available = (boolean)ClassUtils.invokeStaticMethod(className, "apiAvailable", new Object[] {type},int.class);
        } catch (Exception e) {}
		return available;
	}
	@Override
	public void payHistoryActivity(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "payHistoryActivity", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void payHistory(Activity activity, int page, int pageSize) {
		ClassUtils.invokeStaticMethod(className, "payHistory", new Object[] { activity, page, pageSize },
				Activity.class, int.class, int.class);
	}

	@Override
	public void pay(Activity activity, Goods goods, String customParams) {

		// Ten values are taken from Goods in the order of the ten declared types. The price
		// crosses as a primitive double and the goods type as an int, so those getters must yield
		// values that unbox to them. A null goods fails with NullPointerException before any
		// reflective call, and customParams is passed through unchanged.
		ClassUtils.invokeStaticMethod(className, "pay", new Object[] { activity, goods.getGoodsName(),
				goods.getGoodsNumber(), goods.getGoodsId(), goods.getGoodsRegisterId(), goods.getGoodsPrice(),
				goods.getGoodsIcon(), goods.getGoodsDescribe(), goods.getType(), customParams },
				Activity.class, String.class, String.class, String.class, String.class, double.class, String.class,
				String.class, int.class, String.class);
	}

	@Override
	public void logout(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "logout", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void exit(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "exit", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void userCenter(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "userCenter", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void switchUser(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "switchUser", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void serviceCenter(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "serviceCenter", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void zdcCenter(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "zdcCenter", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void floatWindow(Activity activity, boolean show, int x, int y) {
		// Visibility and position cross together in one call; x and y are declared as primitive
		// ints and are not checked or clamped here.
		ClassUtils.invokeStaticMethod(className, "floatWindow", new Object[] { activity, show, x, y },
				Activity.class, boolean.class, int.class, int.class);
	}

	@Override
	public void extCommonAPI(Activity activity, Bundle bundle) {
		// The Bundle is passed as given; its contents are not inspected or copied at this layer.
		ClassUtils.invokeStaticMethod(className, "extCommonAPI", new Object[] { activity, bundle },
				Activity.class, Bundle.class);
	}

	@Override
	public boolean onBackPressed(Activity activity) {
		boolean res=false;
		try {
			// The channel's answer is cast to primitive boolean. If the method returns null,
			// returns a non-Boolean or throws, the stack trace is printed and false is returned.
			res=(boolean)ClassUtils.invokeStaticMethod(className, "onBackPressed", new Object[] { activity },
					Activity.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
		
		
	}

	@Override
	public void onStart(Activity activity) {
		// Lifecycle forwarders from here down pass the Activity straight through with no catch, so
		// a reflective failure propagates out of the calling lifecycle method.
		ClassUtils.invokeStaticMethod(className, "onStart", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void onResume(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "onResume", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void onPause(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "onPause", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void onStop(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "onStop", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void onDestroy(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "onDestroy", new Object[] { activity },
				Activity.class);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		ClassUtils.invokeStaticMethod(className, "onActivityResult", new Object[] {
				activity, requestCode, resultCode, data }, Activity.class, int.class,
				int.class, Intent.class);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// There is no Activity parameter here. The two arrays are declared as String[].class and
		// int[].class, and each array sits as one element of the Object array rather than being
		// spread across it.
		ClassUtils.invokeStaticMethod(className, "onRequestPermissionsResult", new Object[] { requestCode,
				permissions, grantResults }, int.class, String[].class, int[].class);
	}

    @Override
	public void openTestProductList(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "openTestProductList", new Object[] {activity},Activity.class);
	}

    @Override
    public void onRestart(Activity activity) {
        ClassUtils.invokeStaticMethod(className, "onRestart", new Object[] {activity},Activity.class);
	
    }

    @Override
    public void resourceClear(Activity activity) {
        ClassUtils.invokeStaticMethod(className, "resourceClear", new Object[] {activity},Activity.class);
    }
    @Override
	public String doSetExtData(Activity activity, String data, String type) {
		String res="";
		try {
			// The result is cast to String, and a cast of null stays null. A null return from the
			// channel therefore comes back as null, and the empty-string default is returned only
			// when the call throws or the result is not a String.
			res=(String)ClassUtils.invokeStaticMethod(className, "doSetExtData",
		            new Object[]{activity, data, type},
		            Activity.class, String.class, String.class
		           );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void addLocalNotification(Activity activity, Bundle bundle) {
		 ClassUtils.invokeStaticMethod(className, "addLocalNotification", new Object[] {activity, bundle},Activity.class,Bundle.class);

	}

	@Override
	public void clearLocalNotifications(Activity activity) {
		 ClassUtils.invokeStaticMethod(className, "clearLocalNotifications", new Object[] {activity},Activity.class);

	}

	@Override
	public void onNewIntent(Intent intent) {
		 // The channel method takes a single Intent parameter and no Activity;
		 // onConfigurationChanged and onSaveInstanceState below follow the same single-argument
		 // shape.
		 ClassUtils.invokeStaticMethod(className, "onNewIntent", new Object[] {intent},Intent.class);

	}

	@Override
	public void doShare(Activity activity, String data) {
		 ClassUtils.invokeStaticMethod(className, "doShare", new Object[] {activity,data},Activity.class,String.class);

	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		 ClassUtils.invokeStaticMethod(className, "onConfigurationChanged", new Object[] {configuration},Configuration.class);

	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		 ClassUtils.invokeStaticMethod(className, "onSaveInstanceState", new Object[] {bundle},Bundle.class);

	}

	@Override
	public String getPushToken(Activity activity) {
		String res="";
		try {
			// An empty string is returned only on an exception; a null token from the channel
			// passes through as null.
			res=(String)ClassUtils.invokeStaticMethod(className, "getPushToken", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	@Override
	public void callCustomerService(Activity activity) {
		 ClassUtils.invokeStaticMethod(className, "callCustomerService", new Object[] {activity},Activity.class);
	}
	
	@Override
	public void callCustomerServiceWeb(Activity activity) {
		 ClassUtils.invokeStaticMethod(className, "callCustomerServiceWeb", new Object[] {activity},Activity.class);
	}
	
	@Override
	public String getChannelID(Activity activity) {
		String res="";
		try {
			res=(String)ClassUtils.invokeStaticMethod(className, "getChannelID", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	@Override
	public Boolean getApiAvailable(Activity activity, int apiUid) {
		Boolean res=false;
		try {
			// The boxed Boolean cast keeps a null return as null, whereas apiAvailable's primitive
			// cast turns null into false through the catch. Callers that unbox this result must
			// allow for null.
			res=(Boolean)ClassUtils.invokeStaticMethod(className, "getApiAvailable", new Object[] {activity,apiUid},Activity.class,int.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * 游戏日志上传接口
	 */
	@Override
	public void gameLogUpload(Activity activity, String filepath) {
		// The file path is forwarded as given; no existence or format check is made before the
		// channel receives it.
		ClassUtils.invokeStaticMethod(className, "gameLogUpload", new Object[] {activity,filepath},Activity.class,String.class);
	}
	
	/**
	 * 修改头像
	 * 
	 * @param activity
	 * @param imageType
	 * @param fromType
	 */
	public void getImagePath(Activity activity, int imageType, int fromType) {
		ClassUtils.invokeStaticMethod(className, "getImagePath", new Object[] {activity,imageType,fromType},Activity.class,int.class,int.class);
	}

	/**
	 * 保存图片到相册
	 * 
	 * @param activity
	 * @param data
	 */
	public void doSaveImageToPhotoLibrary(Activity activity, String data) {
		ClassUtils.invokeStaticMethod(className, "doSaveImageToPhotoLibrary", new Object[] {activity,data},Activity.class,String.class);
	}

	/**
	 * 获取QQ账号的VIP信息
	 * 
	 * @param activity
	 */
	public void doQQVIP(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "doQQVIP", new Object[] {activity},Activity.class);
	}

	/**
	 * 调用webview接口
	 * 
	 * @param activity,标题，通知栏，title标题栏，ACTION，透传的customparams
	 */
	public void callWebView(Activity activity,String title, int nFullscreenFlag , int nTitleFlag,
			String ACTION, String customparams) {
		// Six values in the order of the declared types: the two flags go across as primitive
		// ints, while ACTION and customparams are strings passed unchanged.
		ClassUtils.invokeStaticMethod(className, "callWebView", new Object[] {activity, title, nFullscreenFlag, nTitleFlag,
				ACTION, customparams},Activity.class,   String.class, int.class, int.class,
				String.class, String.class);
	}

	/**
	 * 调用问卷调查接口
	 * 
	 * @param activity
	 */
	public void WebInvestigation(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "WebInvestigation", new Object[] {activity},Activity.class);
	}

	@Override
	public void PGVLoop() {
		// An empty argument array with no type list selects the channel's zero-argument static
		// method. The voice forwarders that follow map each name and parameter list one-to-one
		// onto the channel.
		ClassUtils.invokeStaticMethod(className, "PGVLoop", new Object[] {});
	}

	@Override
	public void PGVSetMode(int nMold) {
		ClassUtils.invokeStaticMethod(className, "PGVSetMode", new Object[] {nMold},int.class);
	}

	@Override
	public void PGVJoinTeamRoom(String roomName) {
		ClassUtils.invokeStaticMethod(className, "PGVJoinTeamRoom", new Object[] {roomName},String.class);
	}

	@Override
	public void PGVJoinNationalRoom(String roomName, int role) {
		ClassUtils.invokeStaticMethod(className, "PGVJoinNationalRoom", new Object[] {roomName, role},String.class,int.class);
	}

	@Override
	public void PGVQuitRoom(String roomName) {
		ClassUtils.invokeStaticMethod(className, "PGVQuitRoom", new Object[] {roomName},String.class);
	}

	@Override
	public void PGVOpenMic() {
		ClassUtils.invokeStaticMethod(className, "PGVOpenMic", new Object[] {});
	}

	@Override
	public void PGVCloseMic() {
		ClassUtils.invokeStaticMethod(className, "PGVCloseMic", new Object[] {});
	}

	@Override
	public void PGVOpenSpeaker() {
		ClassUtils.invokeStaticMethod(className, "PGVOpenSpeaker", new Object[] {});
	}

	@Override
	public void PGVCloseSpeaker() {
		ClassUtils.invokeStaticMethod(className, "PGVCloseSpeaker", new Object[] {});
	}

	@Override
	public void PGVSetMaxMessageLength(int msTime) {
		ClassUtils.invokeStaticMethod(className, "PGVSetMaxMessageLength", new Object[] {msTime},int.class);
	}

	@Override
	public void PGVStartRecording() {
		ClassUtils.invokeStaticMethod(className, "PGVStartRecording", new Object[] {});
	}

	@Override
	public void PGVCancelRecording() {
		ClassUtils.invokeStaticMethod(className, "PGVCancelRecording", new Object[] {});
	}

	@Override
	public void PGVStopRecording(long expireTime) {
		// expireTime is declared long.class, so the channel method must take a primitive long
		// here.
		ClassUtils.invokeStaticMethod(className, "PGVStopRecording", new Object[] {expireTime},long.class);
	}

	@Override
	public void PGVDownRecordedFile(String url, String fileID) {
		ClassUtils.invokeStaticMethod(className, "PGVDownRecordedFile", new Object[] {url, fileID},String.class,String.class);
	}

	@Override
	public void PGVPlayLocalRecordedFile(String fileParams) {
		ClassUtils.invokeStaticMethod(className, "PGVPlayLocalRecordedFile", new Object[] {fileParams},String.class);
	}

	@Override
	public void PGVPlayServerRecordedFile(String url, String strFileID) {
		ClassUtils.invokeStaticMethod(className, "PGVPlayServerRecordedFile", new Object[] {url, strFileID},String.class,String.class);
	}

	@Override
	public void PGVStopPlayRecordedFile() {
		ClassUtils.invokeStaticMethod(className, "PGVStopPlayRecordedFile", new Object[] {});
	}

	@Override
	public void PGVTranslateRecordedFile(String fileParams, int language) {
		ClassUtils.invokeStaticMethod(className, "PGVTranslateRecordedFile", new Object[] {fileParams, language},String.class,int.class);
	}

	@Override
	public void printGameEvent(Activity activity, String eventID, String remark) {
		// The channel-side name is PDPrintGameEvent rather than printGameEvent, unlike most
		// forwarders, whose names match their own. A rename on either side must keep this mapping.
		ClassUtils.invokeStaticMethod(className, "PDPrintGameEvent", new Object[] {activity, eventID, remark},Activity.class, String.class, String.class);
	}

	@Override
	public void PGVStopRecordingForUpdate(String strFileID, long expireTime) {
		// The file ID and the expiry are passed in that order, declared as String and primitive
		// long.
		ClassUtils.invokeStaticMethod(className, "PGVStopRecordingForUpdate", new Object[] {strFileID, expireTime},String.class, long.class);
		
	}

	@Override
	public void PGVDeleteRecordingFile(String strFileID) {
		ClassUtils.invokeStaticMethod(className, "PGVDeleteRecordingFile", new Object[] {strFileID},String.class);
	}
	
	/**
	 * 获取ECID
	 * @param activity
	 * @return
	 */
	
	public String getECID(Activity activity)
	{
		String res="";
		try {
			// As with the other String results, an exception yields the empty string, while a null
			// from the channel is returned as null.
			res=(String)ClassUtils.invokeStaticMethod(className, "getECID", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 开始扫描二维码登录
	 * @param activity
	 * @param customParams	透传字段
	 */
	@Override
	public void doStartQRLogin(Activity activity, String customParams) {
		ClassUtils.invokeStaticMethod(className, "doStartQRLogin",
				new Object[]{activity,customParams},
				Activity.class, String.class);
	}

	/**
	 * 权限申请
	 * 参数：权限描述，透传字段
	 */
	@Override
	public Boolean requestPermission(Activity activity, String permission, String customParams) {
		Boolean permissionFlag = false;
		try {
			// permissionFlag starts as a boxed false. An exception or a non-Boolean result leaves
			// it false, while a null return from the channel replaces it with null.
			permissionFlag = (Boolean)ClassUtils.invokeStaticMethod(className, "requestPermission", new Object[]{activity,permission,customParams}, Activity.class, String.class, String.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return permissionFlag;
	}

	/**
	 * 权限校验
	 * 参数：权限描述，透传字段
	 */
	@Override
	public Boolean checkPermission(Activity activity, String permission, String customParams) {
		Boolean permissionFlag = false;
		try {
			permissionFlag = (Boolean)ClassUtils.invokeStaticMethod(className, "checkPermission", new Object[]{activity,permission,customParams}, Activity.class, String.class, String.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return permissionFlag;
	}
	/**
	 * 打开实名认证接口
	 * @param activity
	 */
	public void opencertification(Activity activity){
		ClassUtils.invokeStaticMethod(className, "opencertification",
				new Object[]{activity},
				Activity.class);
	}

	/**
	 * 检查当前系统的通知开关状态
	 * @return 返回当前系统的通知权限开关状态
	 */
	@Override
	public Boolean checkSystemPushFlag(Activity activity) {
		Boolean pushFlag = false;
		try {
			// Same result handling as checkPermission: false on any caught failure, and null if
			// the channel returns null.
			pushFlag = (Boolean)ClassUtils.invokeStaticMethod(className, "checkSystemPushFlag", new Object[]{activity}, Activity.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return pushFlag;
	}
	/**
	 * 打开手机系统设置
	 * @param activity
	 */
	public void openAppSetting(Activity activity){
		ClassUtils.invokeStaticMethod(className, "openAppSetting",
				new Object[]{activity},
				Activity.class);
	}
	/**
	 * 
	 * @param activity
	 * @param nodeName 节点值
	 */
	public void getNoticeNodeState(Activity activity, String nodeName){
		ClassUtils.invokeStaticMethod(className, "getNoticeNodeState",
				new Object[]{activity,nodeName},Activity.class, String.class);
	}
	@Override
	public int getHorizontalOffset(Activity activity) {
		int res=0;
		try {
			// Casting the Object result to int requires an Integer. A null, another numeric type
			// such as Long, or a failed call all land in the catch and return 0, so 0 also stands
			// for failure.
			res=(int)ClassUtils.invokeStaticMethod(className, "getHorizontalOffset", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	@Override
	public int getVerticalOffset(Activity activity) {
		int res=0;
		try {
			res=(int)ClassUtils.invokeStaticMethod(className, "getVerticalOffset", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	@Override
	public int getSignalStrength(Activity activity) {
		// Starts at -1 rather than 0, so a failed, null or non-Integer result reports -1 and can
		// be told apart from a genuine 0 from the channel.
		int res=-1;
		try {
			res=(int)ClassUtils.invokeStaticMethod(className, "getSignalStrength", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 推送绑定账号ID
	 * @param activity	安卓Activity
	 * @param account	账号ID
	 */
	@Override
	public void bindPushAccountId(Activity activity, String account) {
		ClassUtils.invokeStaticMethod(className, "bindPushAccountId",
				new Object[]{activity,account},Activity.class, String.class);
	}
	
	/**
	 * 获取DeepLink传过来的extension
	 * @return 返回DeepLink传过来的数据 
	 */
	@Override
	public String handleDeepLinkData() {
		String getData = "";
		try {
			// Calls the channel's zero-argument method. An exception yields the empty string,
			// while a null return stays null.
			getData = (String)ClassUtils.invokeStaticMethod(className, "handleDeepLinkData", new Object[]{});
		}catch (Exception e){
			e.printStackTrace();
		}
		return getData;
	}
	
	/**
	 * 跳入QQ互联群
	 * @param activity	安卓Activity
	 */
	@Override
	public void joinQQGroup(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "joinQQGroup",
				new Object[]{activity},
				Activity.class);
	}
	
	/**
	 * 初始化论坛设置
	 * @param activity
	 * @param customparams
	 */
	public void initBBS(Activity activity, String customparams) {
		ClassUtils.invokeStaticMethod(className, "initBBS",
				new Object[]{activity,customparams},
				Activity.class, String.class);
	}

	/**
	 * 使用论坛功能
	 * @param activity
	 * @param fullscreen_flag
	 * @param action
	 * @param customparams
	 */
	public void openBBS(Activity activity, int fullscreen_flag, String action, String customparams){
		ClassUtils.invokeStaticMethod(className, "openBBS",
				new Object[]{activity,fullscreen_flag,action,customparams},
				Activity.class, int.class, String.class, String.class);
	}
	
	/**
	 * 获取平台方参数
	 * @param activity
	 * @return
	 */
	public String getAppKey(Activity activity){
		String res="";
		try {
			res=(String)ClassUtils.invokeStaticMethod(className, "getAppKey", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 单文件下载接口
	 * @param activity
	 * @param filename
	 * @return
	 */
	public int singleFileDownload(Activity activity,String filename) {
		int size =0;
		try {
			// The result must be an Integer to pass the int cast. On any failure 0 is returned,
			// which the caller cannot tell apart from a real size of 0.
			size=(int)ClassUtils.invokeStaticMethod(className, "singleFileDownload", new Object[] {activity,filename},Activity.class,String.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	/**
	 * 全量资源预下载
	 * @param activity
	 * @param noPrompt
	 */
	public void downloadFullRes(Activity activity,boolean noPrompt){
		ClassUtils.invokeStaticMethod(className, "downloadFullRes", new Object[] {activity,noPrompt},Activity.class,boolean.class);
	}
	
	/**
	 * 全量资源文件大小
	 * @param activity
	 * @param compress
	 * @return	返回文件大小，失败返回0
	 */
	public long getTotalSize(Activity activity,boolean compress){
		long size =0;
		try {
			// The cast to long needs the channel to return a Long. An Integer result throws
			// ClassCastException, which is caught, so a channel returning Integer 1024 yields 0
			// here, the same value used for failure.
			size=(long)ClassUtils.invokeStaticMethod(className, "getTotalSize", new Object[] {activity,compress},Activity.class,boolean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	/**
	 * 已下载资源文件大小
	 * @param activity
	 * @return	返回文件大小，失败返回0
	 */
	public long getCurrentDlSize(Activity activity){
		long size =0;
		try {
			// Same Long requirement and 0-on-failure rule as getTotalSize.
			size=(long)ClassUtils.invokeStaticMethod(className, "getCurrentDlSize", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	/**
	 * 进入下载界面
	 * @param activity
	 */
	public void openDownload(Activity activity){
		ClassUtils.invokeStaticMethod(className, "openDownload", new Object[] {activity},Activity.class);
	}
	
	/**
	 * 关闭下载界面或者取消下载
	 * @param activity
	 */
	public void closeDownload(Activity activity){
		ClassUtils.invokeStaticMethod(className, "closeDownload", new Object[] {activity},Activity.class);
	}
	
	/**
	 * 游戏实时查询下载状态
	 * @param activity
	 * @return 失败返回-1
	 */
	public int getDownloadStatus(Activity activity){
		// Defaults to -1 so a failed, null or non-Integer result reads as the documented failure
		// value instead of a valid status.
		int res=-1;
		try {
			res=(int)ClassUtils.invokeStaticMethod(className, "getDownloadStatus", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void uploadImagePath(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "uploadImagePath", new Object[] {activity},Activity.class);
	}

	@Override
	public void openStickFaceWebView(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "openStickFaceWebView", new Object[] {activity},Activity.class);
	}
	
	/**
	 * 同步获取HTPtoken
	 * @param activity
	 * @return
	 */
	public String getHtpToken(Activity activity){
		String token = "";
		try {
			// Returns the token directly from the channel call, whereas getHtpTokenAsync below
			// returns nothing to its caller. An exception yields the empty string, and a null
			// return stays null.
			token=(String)ClassUtils.invokeStaticMethod(className, "getHtpToken", new Object[] {activity},Activity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 异步获取HTPtoken
	 * @param activity
	 */
	public void getHtpTokenAsync(Activity activity){
		ClassUtils.invokeStaticMethod(className, "getHtpTokenAsync", new Object[] {activity},Activity.class);
	}
	
	/**
	 * 显示或移除loadingUI
	 * @param isShow 是否为前台显示状态
	 */
	@Override
	public void showLoadingUI(Activity activity, boolean isShow) {
		// The flag crosses as a primitive boolean alongside the Activity; openDownloadFullResUI
		// below uses the same two-parameter shape.
		ClassUtils.invokeStaticMethod(className, "showLoadingUI", new Object[] {activity,isShow},Activity.class,boolean.class);
	}
	
	/**
	 * 进入确认下载界面
	 * @param activity
	 */
	@Override
	public void confirmDownloadFullRes(Activity activity) {
		ClassUtils.invokeStaticMethod(className, "confirmDownloadFullRes", new Object[] {activity},Activity.class);
	}
	
	/**
	 * 控制更新下载UI的显示逻辑
	 * @param activity
	 * @param isShow 是否为前台显示状态
	 */
	@Override
	public void openDownloadFullResUI(Activity activity, boolean isShow) {
		ClassUtils.invokeStaticMethod(className, "openDownloadFullResUI", new Object[] {activity,isShow},Activity.class,boolean.class);
	}
	
	/**
	 * 更新下载进度
	 * @param activity
	 * @param data	下载信息，包含了所有的下载进度信息的字符串
	 */
	public void updateDownloadFullResProgress(Activity activity,String data){
		// The progress string is forwarded unparsed; any structure inside it is for the channel
		// method to read.
		ClassUtils.invokeStaticMethod(className, "updateDownloadFullResProgress", new Object[] {activity,data}, Activity.class, String.class);
	}
	
	@Override
	public void CheckChatText(String messageText, String messageChannel, String messageDst, String ext) {
		// Four strings are passed in the order text, channel, destination, ext, with no Activity.
		// The channel method must declare exactly four String parameters in that order.
		ClassUtils.invokeStaticMethod(className, "CheckChatText", new Object[] {messageText, messageChannel, messageDst, ext},String.class,String.class,String.class,String.class);
	}
	
	/**
	 * 调用商店评价界面接口
	 * @param activity
	 */
	public void callStoreReview(Activity activity){
		// Like the other void forwarders, nothing is caught, so a failed lookup or invocation
		// reaches the caller.
		ClassUtils.invokeStaticMethod(className, "callStoreReview", new Object[] {activity},Activity.class);
	}
	
}
