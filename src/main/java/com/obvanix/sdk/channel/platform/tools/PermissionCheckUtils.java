/*
 * Runs Android runtime-permission requests for a game SDK and reports each outcome through a
 * callback. A request maps short type names such as "storage" or "camera" to manifest permissions,
 * checks which are missing, shows an explanation dialog and then the system prompt; results come
 * back through onRequestPermissionsResult, which reports success, shows a warning dialog to ask
 * again, or offers the app's settings page when the user has chosen not to be asked again. The
 * single instance keeps the current activity, callback, pending request and dialogs in fields, so
 * initPermissionUtils must run first. The host activity must forward both its permission results
 * and its activity results here.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;

import java.util.ArrayList;

public class PermissionCheckUtils {

    /**
     * Request codes passed to ActivityCompat.requestPermissions; onRequestPermissionsResult
     * handles only these six, and the settings code is matched in onActivityResult.
     */
    public static final int PLATFORM_STORAGE_PERMISSION_REQUEST_CODE = 1987101401;
    public static final int PLATFORM_RECORD_PERMISSION_REQUEST_CODE = 1987101402;
    public static final int PLATFORM_ALL_PERMISSION_REQUEST_CODE = 1987101403;
    public static final int PLATFORM_CAMERA_PERMISSION_REQUEST_CODE = 1987101404;
    public static final int PLATFORM_ALL_PERMISSION_LOGIN_REQUEST_CODE = 1987101405;
    public static final int PLATFORM_REQUESTPERMISSION_REQUEST_CODE = 1987101406;
    public static final int PLATFORM_SETTTING_PERMISSION_CODE = 1987101407;
    /**
     * Eagerly created singleton; all per-request state lives in its fields, so a second request
     * started before the first finishes replaces the first one's callback and PermissionInfo.
     */
    private static final PermissionCheckUtils ourInstance = new PermissionCheckUtils();
    public static final String[] PLATFORM_STORAGE_PERMISSIONS =
            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
    public static final String[] PLATFORM_RECORD_PERMISSIONS =
            new String[]{android.Manifest.permission.RECORD_AUDIO,
            };
    public static final String[] PLATFORM_CAMERA_PERMISSIONS =
            new String[]{Manifest.permission.CAMERA//相机
            };
    /**
     * Permission groups keyed by request purpose, usable with requestPermission or
     * checkAndrequestPermission.
     */
    public static final String[] PLATFORM_ALL_PERMISSIONS =
            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.RECORD_AUDIO,
            };

    /**
     * Also the fallback array assigned when parsing a comma-separated type list throws in
     * checkAndrequestPermissionWithType.
     */
    public static final String[] PLATFORM_LOGIN_ALL_PERMISSIONS =
            new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE//读写
            };

    /**
     * Short type names accepted from callers; they are mapped to manifest permissions by the
     * switch statements below, and any name not listed in a switch is dropped or rejected there.
     */
    public static final String PD_STORAGE_PERMISSIONS = "storage";
    public static final String PD_RECORD_PERMISSIONS = "record";
    public static final String PD_CAMERA_PERMISSIONS = "camera";
    public static final String PD_CALENDAR_PERMISSIONS = "calendar";
    public static final String PD_CONTACTS_PERMISSIONS = "contacts";
    public static final String PD_LOCATION_PERMISSIONS = "location";
    public static final String PD_PHONE_PERMISSIONS = "phone";
    public static final String PD_SENSORS_PERMISSIONS = "sensors";
    public static final String PD_SMS_PERMISSIONS = "sms";

    /**
     * Application context used only for permission checks; mActivity is needed for prompts,
     * dialogs and the settings screen.
     */
    private Context mContext;
    private Activity mActivity;
    private boolean isStorage = false;
    private boolean isRecord = false;
    private AlertDialog mWarningDialog;
    private AlertDialog mTipsDialog;
    private AlertDialog mSettingDialog;
    private String mTips;
    private String mWarning;
    private String[] mPermissions;
    private boolean isNeedShowWarning = true;
    /**
     * The request most recently started by checkAndrequestPermission; showWarningDialog reuses it
     * to repeat the same request after a denial.
     */
    private PermissionCheckUtils.PermissionInfo mPermissionInfo;
    private ArrayList<PermissionCheckUtils.PermissionInfo> mPermissionInfoList = new ArrayList<>();
    /**
     * Receives the outcome of the current request; every path that reports success, failure or a
     * return from settings goes through this field.
     */
    private CheckLoginPermissionCallback mPermissionCallback;
    private String mCallbacktype;
    /**
     * Manifest permission the settings dialog was shown for, kept so onActivityResult can report
     * which one the user went to change.
     */
    private String mSettingPermission;
    /**
     * Type name and caller data from the last game request, echoed back unchanged by
     * basePermissioncallback.
     */
    private String mPermission;
    private String mcustomParams;
    /**
     * Outcomes of one request: granted, refused, returned from the settings screen, or declined to
     * open settings.
     */
    public interface CheckLoginPermissionCallback {
       public void onSuccess(String msg);
       public void onFailed(String msg);
       public void onPermissionSetting(String msg, String permission);
       public void onPermissionSettingExit(String msg, String permission);
    }
    /**
     * Bridges outcomes of game-initiated requests to PlatformCallbackHandle, tagging each with the
     * stored type name and custom params.
     */
    private CheckLoginPermissionCallback basePermissioncallback = new CheckLoginPermissionCallback() {
        @Override
        public void onSuccess(String msg) {
            PlatformCallbackHandle.callBackRequestPermission(Result.SUCCESS, mPermission, mcustomParams);
        }

        @Override
        public void onFailed(String msg) {
            PlatformLog.e("msg :"+msg);
            PlatformCallbackHandle.callBackRequestPermission(Result.FAILED, mPermission, mcustomParams);
        }

        @Override
        public void onPermissionSetting(String msg, String permission) {
            // After returning from settings the permission is checked again, so the game gets
            // SUCCESS only if the user actually granted it there.
            PlatformCallbackHandle.callBackRequestPermission(lacksPermission(permission) ? Result.FAILED : Result.SUCCESS, mPermission, mcustomParams);
        }

        @Override
        public void onPermissionSettingExit(String msg, String permission) {
            PlatformCallbackHandle.callBackRequestPermission(Result.FAILED, mPermission, mcustomParams);
        }
    };

    private PermissionCheckUtils() {
    }

    /**
     * Same instance on every call; initPermissionUtils must still run before any check, because
     * lacksPermission reads mContext.
     */
    public static PermissionCheckUtils getInstance() {
        return ourInstance;
    }



    /**
     * Keeps the application context for checks and the activity itself for dialogs, prompts and
     * startActivityForResult; call again if the activity is recreated.
     */
    public void initPermissionUtils(Activity activity) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
    }

    /**
     * Returns true as soon as one permission is denied; an empty argument list returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares against PERMISSION_DENIED, so any result other than denied counts as held.
     */
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * 方便外部调用申请权限
     * @param requestCode
     * @param permissions
     */
    public void requestPermission(int requestCode, String... permissions) {
        // Without an activity no system prompt can be shown, so the request is only logged and no
        // callback fires from here.
        if (mActivity == null) {
            PlatformLog.e("requestPermission activity is null");
            return;
        }
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }


    /**
     * 游戏发过来的权限检查
     * @param activity
     * @param permissions
     * @param customParams
     */
    public Boolean GamecheckPermissionWithType(Activity activity, String permissions, String customParams) {
        // Check only, no prompt: stores the type and custom params for later callbacks, maps the
        // type to one manifest permission and returns whether it is held.
        PlatformLog.d(String.format("game request permission[%s],cust[%s]",permissions,customParams));
        Boolean b = false;
        mcustomParams=customParams;
        mPermission = permissions;
        if (TextUtils.isEmpty(permissions)) {
            PlatformLog.e("permissions is null");
            b = false;
        }else{
            String temp_permisson = "";
            switch (permissions) {
                case PD_STORAGE_PERMISSIONS:
                    temp_permisson = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    break;
                case PD_RECORD_PERMISSIONS:
                    temp_permisson = Manifest.permission.RECORD_AUDIO;
                    break;
                case PD_CAMERA_PERMISSIONS:
                    temp_permisson = android.Manifest.permission.CAMERA;
                    break;
                default:
                    PlatformLog.e("未知的权限类型：" + permissions);
                    return false;
            }
            // -1 is PackageManager.PERMISSION_DENIED, so res is true when the permission is
            // granted.
            boolean res = (ContextCompat.checkSelfPermission(mContext, temp_permisson) != -1);
            PlatformLog.d(String.format("check permission[%s] ，have[%b]",permissions,res));
            b = res;
        }
        return b;
    }

    /**
     * 游戏发过来的权限检查
     * @param activity
     * @param permissions
     * @param customParams
     */
    public Boolean GamecheckAndrequestPermissionWithType(Activity activity, String permissions, String customParams) {
        // Unlike the check-only version, empty or unknown types also notify the game through
        // PlatformCallbackHandle with FAILED before returning false.
        PlatformLog.d(String.format("game request permission[%s],cust[%s]",permissions,customParams));
        Boolean b = false;
        // Every game request uses this one code, so onRequestPermissionsResult cannot tell which
        // type it was; the type is recovered from mPermission instead.
        int tmp_callcode = PLATFORM_REQUESTPERMISSION_REQUEST_CODE;
        mcustomParams = customParams;
        mPermission = permissions;
        if (TextUtils.isEmpty(permissions)) {
            PlatformLog.e("permissions is null");
            b = false;
            PlatformCallbackHandle.callBackRequestPermission(Result.FAILED,permissions,customParams);
        }else{
            String[] temp_permisson;
            String temp_tips;
            String temp_warning;
            switch (permissions) {
                case PD_STORAGE_PERMISSIONS:
                    temp_permisson = PLATFORM_STORAGE_PERMISSIONS;
                    // Dialog text is looked up by resource name per type; the tips string feeds
                    // the first dialog and the warning string the re-ask dialog.
                    temp_tips = activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_storage_tips"));
                    temp_warning = activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_storage_warning"));
                    break;
                case PD_RECORD_PERMISSIONS:
                    temp_permisson = PLATFORM_RECORD_PERMISSIONS;
                    temp_tips = activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_record_tips"));
                    temp_warning = activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_record_warning"));
                    break;
                case PD_CAMERA_PERMISSIONS:
                    temp_permisson = PLATFORM_CAMERA_PERMISSIONS;
                    temp_tips = activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_camera_tips"));
                    temp_warning = activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_camera_warning"));
                    break;
                default:
                    PlatformLog.e("未知的权限类型：" + permissions);
                    PlatformCallbackHandle.callBackRequestPermission(Result.FAILED,permissions,customParams);
                    return false;
            }

            // Returns true only when nothing had to be requested; when a dialog is shown it
            // returns false and the real result arrives later via basePermissioncallback.
            b = checkAndrequestPermission(
                    temp_tips,
                    temp_warning,
                    tmp_callcode,
                    temp_permisson,
                    basePermissioncallback
            );
        }
        return b;
    }

    /**
     * Accepts a comma-separated list of type names, for example "storage,camera" becomes
     * WRITE_EXTERNAL_STORAGE and CAMERA, then delegates to checkAndrequestPermission.
     */
    public boolean checkAndrequestPermissionWithType(final String tips, final String warning, final int callbacktype, String type, CheckLoginPermissionCallback checkLoginPermissionCallback) {
        ArrayList<String> list = new ArrayList<String>();
        String[] permissions = null;
        try {
            // Names are not trimmed, so "storage, camera" yields "storage" and " camera", and the
            // second matches no case and is dropped.
            String[] temp_permissions = type.split(",");
            for (String permisson : temp_permissions) {
                String temp_permisson = "";
                switch (permisson) {
                    case PD_STORAGE_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;//读写
                        break;
                    case PD_RECORD_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.RECORD_AUDIO;//麦克风
                        break;
                    case PD_CAMERA_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.CAMERA;//相机
                        break;
                    case PD_PHONE_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.READ_PHONE_STATE;//读写手机信息
                        break;
                    case PD_CALENDAR_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.WRITE_CALENDAR;//读写日历
                        break;
                    case PD_CONTACTS_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.GET_ACCOUNTS;//读写联系人
                        break;
                    case PD_LOCATION_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.ACCESS_FINE_LOCATION;//定位
                        break;
                    case PD_SENSORS_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.BODY_SENSORS;//身体传感器
                        break;
                    case PD_SMS_PERMISSIONS:
                        temp_permisson = android.Manifest.permission.SEND_SMS;//短信
                        break;

                }
                // Unknown names leave temp_permisson empty and are skipped rather than failing the
                // whole request.
                if (!TextUtils.isEmpty(temp_permisson)) {
                    list.add(temp_permisson);
                }
            }
            // If no name was recognised the callback gets onSuccess and true is returned, without
            // prompting.
            if (list.size() == 0) {
                checkLoginPermissionCallback.onSuccess("列表为空，不用再授权");
                return true;
            }
            permissions = list.toArray(new String[list.size()]);
        }catch (Exception e){
            // Reached when type is null or mapping throws; false is returned and the callback is
            // never invoked on this path.
            PlatformLog.e("转换type失败，使用默认去授权");
            permissions = PLATFORM_LOGIN_ALL_PERMISSIONS;
            return false;
        }
        return checkAndrequestPermission(tips, warning, callbacktype, permissions, checkLoginPermissionCallback);
    }

    /**
     * Core flow: records the callback, checks every permission and either succeeds at once or
     * shows the tips dialog, whose button starts the system prompt.
     */
    public Boolean checkAndrequestPermission(String tips, final String warning, final int callbacktype, String[] permissions, CheckLoginPermissionCallback checkLoginPermissionCallback) {
        Boolean b = false;
        mPermissionCallback = checkLoginPermissionCallback;
        PlatformLog.d("检查权限开始 ");
        for (String permission: permissions){
            PlatformLog.d("permission[ "+permission+"]");
        }
        // Runtime permissions exist only from API 23, so older devices succeed without any check.
        if (Build.VERSION.SDK_INT < 23) {//6.0才用动态权限
            PlatformLog.d("当前版本为 ："+Build.VERSION.SDK_INT+" 不需要进行授权处理");
            mPermissionCallback.onSuccess("不需要进行授权处理");
            b = true;
        }else{
            // Saved before checking so the warning dialog can repeat exactly this request if the
            // user denies it.
            mPermissionInfo = new PermissionInfo();
            mPermissionInfo.setTips(tips);
            mPermissionInfo.setWarning(warning);
            mPermissionInfo.setCallBackCode(callbacktype);
            mPermissionInfo.setPermissions(permissions);
            boolean isneedrequrstPermission = false;
            // The loop does not stop early; one missing permission is enough to request the whole
            // array again, including ones already held.
            for (String permission: permissions) {
                if(lacksPermission(permission)){
                    isneedrequrstPermission = true;
                }
            }
            // Checked after the permission scan; with no activity the callback gets onFailed even
            // if every permission is already held.
            if (mActivity == null) {
                PlatformLog.e("requestPermission activity is null");
                mPermissionCallback.onFailed("requestPermission activity is null");
                b = false;
            }else{
                if(isneedrequrstPermission){
                    showTipsDialog(mPermissionInfo);

                }else{
                    PlatformLog.d("权限检查全都通过,直接回调成功");
                    mPermissionCallback.onSuccess("权限检查全都通过,直接回调成功");
                    b = true;
                }
            }
        }
        return b;
    }


    /**
     * 显示拒绝授权的描述信息,再次询问
     * @param permissionInfo
     */
    public void showWarningDialog(final PermissionInfo permissionInfo) {
        // Re-ask dialog shown after a denial: confirming repeats the system prompt with the saved
        // permissions and code, while the other button or back press reports failure.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setPositiveButton(ResourcesUtil.getString("pd_sdk_permission_commit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(permissionInfo.getCallBackCode(),permissionInfo.getPermissions());
                isNeedShowWarning = false;
                // dismiss does not trigger the cancel listener, so the negative button reports
                // failure once, through its own call.
                mWarningDialog.dismiss();
            }
        });
        builder.setNegativeButton(ResourcesUtil.getString("pd_sdk_permission_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWarningDialog.dismiss();
                mPermissionCallback.onFailed("玩家拒绝了授权");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPermissionCallback.onFailed("玩家拒绝了授权");
            }
        });
        builder.setTitle(ResourcesUtil.getString("pd_sdk_permission_storage_warning_title"));
        builder.setMessage(permissionInfo.getWarning());
        builder.setCancelable(true);
        // The dialog is built and shown on the UI thread; mWarningDialog is assigned there, before
        // any button can be pressed, so the click handlers can dismiss it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWarningDialog = builder.create();
                mWarningDialog.setCanceledOnTouchOutside(false);
                mWarningDialog.show();
            }
        });
    }

    /**
     * 显示权限描述信息对话框
     */
    public void showTipsDialog(final PermissionInfo permissionInfo) {
        // First explanation dialog; both the confirm button and a back-press cancel go on to the
        // system prompt, so the user cannot refuse here.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setPositiveButton(ResourcesUtil.getString("pd_sdk_permission_commit"),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTipsDialog.dismiss();
                isNeedShowWarning = true;
                requestPermission(permissionInfo.getCallBackCode(), permissionInfo.getPermissions());
            }

        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling by back press is treated like confirming; the request still goes out.
                isNeedShowWarning = true;
                requestPermission(permissionInfo.getCallBackCode(), permissionInfo.getPermissions());
            }
        });
        builder.setTitle(ResourcesUtil.getString("pd_sdk_permission_storage_tips_title"));
        builder.setMessage(permissionInfo.getTips());
        builder.setCancelable(true);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTipsDialog = builder.create();
                mTipsDialog.setCanceledOnTouchOutside(false);
                mTipsDialog.show();
            }
        });
    }

    /**
     * Only the settings-screen code is handled; the callback is told the user came back, and
     * basePermissioncallback then rechecks the permission itself.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if(requestCode == PLATFORM_SETTTING_PERMISSION_CODE){
            PlatformLog.d("从设置页回调到游戏了:"+mSettingPermission);
            mPermissionCallback.onPermissionSetting("从设置页回调到游戏了",mSettingPermission);
        }
    }

    /**
     * Must be forwarded from the activity; results with codes not listed here are only logged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PLATFORM_STORAGE_PERMISSION_REQUEST_CODE ||//存储权限
                requestCode == PLATFORM_RECORD_PERMISSION_REQUEST_CODE ||//录制权限
                requestCode == PLATFORM_ALL_PERMISSION_REQUEST_CODE ||//所有权限
                requestCode == PLATFORM_CAMERA_PERMISSION_REQUEST_CODE||//相机权限
                requestCode == PLATFORM_ALL_PERMISSION_LOGIN_REQUEST_CODE ||//登录所有权限
                requestCode == PLATFORM_REQUESTPERMISSION_REQUEST_CODE) {//游戏调用权限
            PlatformLog.d("sample sdk handle permission");
            boolean isneedshowWarning = true;
            boolean isfirstShow = true;
            int res = 0;
            switch (requestCode) {
                case PLATFORM_ALL_PERMISSION_REQUEST_CODE:
                    PlatformLog.d("开始全部授权的回调");
                    break;
                case PLATFORM_CAMERA_PERMISSION_REQUEST_CODE:
                    PlatformLog.d("收到相机回调");
                    break;
                case PLATFORM_ALL_PERMISSION_LOGIN_REQUEST_CODE:
                    PlatformLog.d("收到登陆授权回调");
                    break;
            }
            for (int index = 0; index < permissions.length; index++) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only
                // when every entry is granted; one grant and one denial give -1.
                res += grantResults[index];
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    // For a denied permission, false here means the system will not ask again,
                    // which is when the settings dialog is offered instead of the re-ask dialog.
                    Boolean isNeedShowTips = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
                    // Only the first such permission gets a settings dialog, and that suppresses
                    // the warning dialog for this round.
                    if(!isNeedShowTips && isfirstShow){
                        // 用户选择了不再询问，引导去设置页
                        showPermissionSettingDialog(permission);
                        isneedshowWarning = false;
                        isfirstShow = false;
                    }
               }
            }
            // An empty result array, as when the prompt is interrupted, is not treated as success
            // and falls through to the warning dialog.
            if(res == 0 && grantResults.length > 0){
                PlatformLog.d("全部授权成功");
                mPermissionCallback.onSuccess("权限检查全都通过,直接回调成功");
            }else if(isneedshowWarning){
                // Repeats the request saved in mPermissionInfo, so a warning can only follow a
                // request started through checkAndrequestPermission.
                showWarningDialog(mPermissionInfo);
            }
        }else{
            PlatformLog.d("sample sdk  don't handle permission");
        }

    }

    /**
     * Offers the app's settings page for a permission the system will no longer prompt for;
     * declining or cancelling reports onPermissionSettingExit.
     */
    private void showPermissionSettingDialog(final String permission) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setPositiveButton(ResourcesUtil.getString("pd_sdk_permission_setting"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSettingDialog.dismiss();
                // Stored before leaving so onActivityResult can name this permission when the
                // settings screen returns.
                mSettingPermission = permission;
                JumpToSettingApps();
            }
        });
        builder.setNegativeButton(ResourcesUtil.getString("pd_sdk_permission_Exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSettingDialog.dismiss();
                mSettingPermission = permission;
                PlatformLog.d("玩家没有去设置页进行设置权限:"+mSettingPermission);
                mPermissionCallback.onPermissionSettingExit("玩家没有去设置页进行设置权限",mSettingPermission);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSettingPermission = permission;
                PlatformLog.d("玩家没有去设置页进行设置权限:"+mSettingPermission);
                mPermissionCallback.onPermissionSettingExit("玩家没有去设置页进行设置权限",mSettingPermission);
            }
        });
        builder.setTitle(ResourcesUtil.getString("pd_sdk_permission_setting_title"));
        builder.setMessage(getSettingPermisTips(permission));
        builder.setCancelable(true);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same UI-thread pattern as the other dialogs; mSettingDialog must be set before
                // its buttons run dismiss.
                mSettingDialog = builder.create();
                mSettingDialog.setCanceledOnTouchOutside(false);
                mSettingDialog.show();
            }
        });
    }

    /**
     * Returns a resource id for the settings-dialog message, which setMessage accepts as an int;
     * permissions without a case fall back to the default text.
     */
    private int getSettingPermisTips(String permisson) {
        int res = 0;
        switch (permisson){
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_storage_tips");
                break;
            case Manifest.permission.RECORD_AUDIO:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_record_tips");
                break;
            case Manifest.permission.CAMERA:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_camera_tips");
                break;
            case Manifest.permission.WRITE_CALENDAR:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_calendar_tips");
                break;
            case Manifest.permission.GET_ACCOUNTS:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_contacts_tips");
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_location_tips");
                break;
            case Manifest.permission.READ_PHONE_STATE:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_phone_tips");
                break;
            case Manifest.permission.BODY_SENSORS:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_sensors_tips");
                break;
            case Manifest.permission.SEND_SMS:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_sms_tips");
                break;

            default:
                res = ResourcesUtil.getString("pd_sdk_permission_setting_default_tips");
                break;
        }
        return res;
    }

    private void JumpToSettingApps(){
        //前往权限设置页面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets this app's own details page in system settings, where its permissions can be
        // changed.
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        // Started for a result so onActivityResult receives the settings code when the user comes
        // back.
        mActivity.startActivityForResult(intent, PLATFORM_SETTTING_PERMISSION_CODE);
    }

    /**
     * One pending request: dialog texts, manifest permissions and the request code reused when
     * asking again.
     */
    public class PermissionInfo {
        private String   tips;
        private String warning;
        private String[] permissions;
        private int callBackCode;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getWarning() {
            return warning;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public int getCallBackCode() {
            return callBackCode;
        }

        public void setCallBackCode(int callBackCode) {
            this.callBackCode = callBackCode;
        }
    }
}
