/*
 * Shows an update prompt built from the intent extras. onCreate reads the app info, finishes at
 * once when it is missing, and sets mForce from the content code. showUpdateDialog then builds a
 * dialog whose buttons lead to openDownload, exitGame or finish. In forced mode each way out ends
 * in exitGame, which finishes and tells PDPlatformUpdateManager to exit the app, and back is
 * ignored.
 */
package com.obvanix.sdk.channel.platform.ui.Update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.tools.DownloadUtils.bean.ZlDownloadAppInfo;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * 版本更新提示页（PDPlatformUpdateManager 启动）。
 * extras：DownloadAppInfo (ZlDownloadAppInfo)、package_size、content
 * （1001 建议更新，可稍后；1002-1006 必须更新，不更新只能退出游戏）。
 */
public class PDPlatFormActivity extends Activity {

    public static final int CONTENT_OPTIONAL_UPDATE = 1001;

    private ZlDownloadAppInfo mAppInfo;
    private boolean mForce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A null extras bundle is treated like missing app info; the early return keeps extras
        // from being read while null.
        mAppInfo = extras == null ? null : (ZlDownloadAppInfo) extras.getSerializable("DownloadAppInfo");
        if (mAppInfo == null) {
            PlatformLog.e("PDPlatFormActivity without DownloadAppInfo");
            finish();
            return;
        }
        int content = extras.getInt("content", CONTENT_OPTIONAL_UPDATE);
        int packageSize = extras.getInt("package_size", 0);
        // Any code other than 1001 forces the update, for example 1004 or an unknown 2000; a
        // missing content extra falls back to 1001, the optional path.
        mForce = content != CONTENT_OPTIONAL_UPDATE;
        showUpdateDialog(packageSize);
    }

    private void showUpdateDialog(int packageSize) {
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(mAppInfo.getApp_new_version())) {
            message.append("新版本：").append(mAppInfo.getApp_new_version()).append('\n');
        }
        // A size of 0, which is also what a missing extra gives, leaves the line out; the number
        // is shown as given, with no unit.
        if (packageSize > 0) {
            message.append("安装包大小：").append(packageSize).append('\n');
        }
        if (!TextUtils.isEmpty(mAppInfo.getUpdate_description())) {
            message.append(mAppInfo.getUpdate_description());
        }
        // Not cancelable, so the dialog closes only through its two buttons; an empty title falls
        // back to a default.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(TextUtils.isEmpty(mAppInfo.getUpdate_title()) ? "版本更新" : mAppInfo.getUpdate_title())
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDownload();
                    }
                })
                .setNegativeButton(mForce ? "退出游戏" : "稍后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mForce) {
                            exitGame();
                        } else {
                            finish();
                        }
                    }
                });
        builder.show();
    }

    private void openDownload() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppInfo.getDownload_url()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            PlatformLog.e("PDPlatFormActivity open download url error:" + e.getMessage());
        }
        // Runs whether or not the link opened, so a forced update still exits after a failed
        // start.
        if (mForce) {
            // 必须更新：下载后安装新版本，当前版本不能继续
            exitGame();
        } else {
            finish();
        }
    }

    private void exitGame() {
        finish();
        PDPlatformUpdateManager.getInstance().onExitThisApp();
    }

    @Override
    public void onBackPressed() {
        if (!mForce) {
            finish();
        }
    }
}
