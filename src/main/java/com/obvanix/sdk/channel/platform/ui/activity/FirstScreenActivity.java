/*
 * Shows a scrollable list of text entries fetched from the server, with a button under it that
 * closes the page. onCreate builds the layout in code and then passes itself to NetworkPlatform as
 * the callback. onHandlerResult fills entryLayout from a JSON array and finishes when nothing was
 * added; onHandlerError finishes at once, and onHandlerFinish does nothing.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第一屏页面：游戏开始时（first_screen_flag=1）显示服务端第一屏列表（/screen/show.json）的每一条（title、content），
 * 点“进入游戏”或返回键回到游戏；列表为空或取不到时直接回到游戏
 */
public class FirstScreenActivity extends PdPlatformBaseActivity implements OnNetworkCallBack, View.OnClickListener {
    private LinearLayout entryLayout;
    private Button btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the page to the game's configured landscape or portrait mode.
        setRequestedOrientation(InstanceCore.getConfig().isLandscape() ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(this);
        // Height 0 with weight 1 gives the scroll view all the space left after the button, so the
        // button stays at the bottom however long the list is.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        entryLayout = new LinearLayout(this);
        entryLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding values here and below are raw pixels, not dp.
        entryLayout.setPadding(24, 24, 24, 24);
        scrollView.addView(entryLayout);
        linearLayout.addView(scrollView);

        btn_close = new Button(this);
        btn_close.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn_close.setText("进入游戏");
        btn_close.setOnClickListener(this);
        linearLayout.addView(btn_close);
        setContentView(linearLayout);

        // Sent after the layout exists, because the result handler adds views to entryLayout.
        NetworkPlatform.getInstance().requestFirstScreen(this);
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus handleStatus, Object result) {
        try {
            // The result is parsed from its string form. Each entry adds a title view and a
            // content view, so two entries give four children; optString turns missing keys into
            // empty text.
            JSONArray entries = new JSONArray(result.toString());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                TextView title = new TextView(this);
                title.setText(entry.optString("title"));
                entryLayout.addView(title);
                TextView content = new TextView(this);
                content.setText(entry.optString("content"));
                content.setPadding(0, 8, 0, 24);
                entryLayout.addView(content);
            }
        } catch (Exception e) {
            // A parse failure midway keeps the entries already added.
            PlatformLog.e(e);
        }
        // An empty array, an unparsable result or a bad first entry leaves no children, and the
        // page closes.
        if (entryLayout.getChildCount() == 0) {
            finish();
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus handleStatus, Object errorResult, HandleError handleError) {
        PlatformLog.e("first screen error:" + handleError.getErrorMessage());
        finish();
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
    }

    @Override
    public void onClick(View v) {
        if (v == btn_close) {
            finish();
        }
    }
}
