/*
 * Test store screen that lists products in a three-column grid. Tapping an item creates an order
 * on the server and hands it to the channel's pay flow. launchActivity stores the game info
 * statically; onCreate builds the layout in code, sets the orientation from InstanceCore's config,
 * and requests the product list while a progress dialog shows. List results come back through the
 * OnNetworkCallBack methods, keyed by NetworkAction: a result fills the adapter, an error shows a
 * toast, and the finish callback dismisses the dialog. Cancelling the dialog cancels this
 * activity's requests.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvanix.sdk.channel.platform.PlatformChannel;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.bean.GoodsList;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.ui.adapter.ProductAdapter;

public class ProductTestActivity extends PdPlatformBaseActivity implements OnNetworkCallBack, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Static so launchActivity can pass it to the new instance; onItemClick sends it with each
     * order request.
     */
    private static ChannelGameInfo mGameInfo;
    private GridView gridView;
    private ProductAdapter productAdapter;
    private ProgressDialog progressDialog;
    private Button btn_close, btn_history;

    public static void launchActivity(Activity activity, ChannelGameInfo gameInfo) {
        mGameInfo = gameInfo;
        activity.startActivity(new Intent(activity, ProductTestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(InstanceCore.getConfig().isLandscape() ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The game info is needed for every order, so the screen is closed when it is missing.
        if (mGameInfo == null) finish();

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        gridView = new GridView(this);
        // A weight of 1 lets the grid take the height left over after the button row, which is
        // added below it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        gridView.setLayoutParams(lp);
        gridView.setNumColumns(3);

        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(this);

        linearLayout.addView(gridView);

        LinearLayout bottomLayout = new LinearLayout(this);
        ViewGroup.LayoutParams bottomLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLayout.setLayoutParams(bottomLp);
        btn_history = new Button(this);
        // In the horizontal row, weights 3 and 1 split the spare width 3 to 1, so history gets
        // three quarters and close one quarter. Close is added first, so it sits on the left.
        btn_history.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
        btn_history.setText("购买历史");
        btn_close = new Button(this);
        btn_close.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btn_close.setText("关闭");
        bottomLayout.addView(btn_close);
        bottomLayout.addView(btn_history);
        btn_close.setOnClickListener(this);
        btn_history.setOnClickListener(this);

        linearLayout.addView(bottomLayout);
        setContentView(linearLayout);

        productAdapter = new ProductAdapter(this);
        gridView.setAdapter(productAdapter);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        // Touching outside does not close the dialog; only back cancels it, and that cancels the
        // pending requests registered with this activity.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                NetworkPlatform.getInstance().cancelRequest(ProductTestActivity.this);
            }
        });

        // This activity is the callback target, so the list arrives in onHandlerResult or
        // onHandlerError.
        NetworkPlatform.getInstance().requestProductList(this);
        progressDialog.show();
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus handleStatus, Object result) {
        // The status's particular field carries the NetworkAction of the request; only
        // PRODUCT_LIST is handled, and other actions fall through the switch.
        NetworkAction status = (NetworkAction) handleStatus.particular;
        switch (status) {
            case PRODUCT_LIST:
                GoodsList goodsList = (GoodsList) result;
                // The items must be set before notifyDataSetChanged so the grid redraws with the
                // new list.
                productAdapter.setItems(goodsList.getData());
                productAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus handleStatus, Object errorResult, HandleError handleError) {
        NetworkAction status = (NetworkAction) handleStatus.particular;
        switch (status) {
            case PRODUCT_LIST:
                Toast.makeText(this, errorResult.toString(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
        NetworkAction status = (NetworkAction) handleStatus.particular;
        switch (status) {
            case PRODUCT_LIST:
                // Closes the dialog that was shown for the list request in onCreate.
                progressDialog.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is reused for order creation and is closed in onFinish of the order callback.
        progressDialog.show();
        // The tapped grid position indexes the adapter's item list directly; the entry is cast to
        // GoodsItem.
        final GoodsItem goodsItem = (GoodsItem) productAdapter.getItems().get(position);
        String customparams = "";

        // The third argument is passed as null and the custom parameters as an empty string.
        NetworkPlatform.getInstance().requestCreateOrder(mGameInfo, goodsItem, null,customparams, new OnCreateOrderCallBack() {
            @Override
            public void onSuccess(String orderId) {
                // The new order id goes to the channel's pay call together with the chosen item.
                InstanceCore.getChannelAccessible().pay(ProductTestActivity.this, orderId, goodsItem);
            }

            @Override
            public void onFailed(String result) {
                Toast.makeText(ProductTestActivity.this, "创建订单失败：" + result, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the two fields set in onCreate.
        if (v == btn_close) {
            finish();
        } else if (v == btn_history) {
            PlatformChannel.payHistoryActivity(this);
        }
    }

}
