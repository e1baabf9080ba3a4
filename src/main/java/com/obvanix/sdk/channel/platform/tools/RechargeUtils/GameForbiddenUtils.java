/*
 * Blocks play with a non-cancelable alert whose only button closes the calling activity.
 * doForbidden stores the activity and message on the shared singleton and parses the JSON array of
 * order records into RechargeBean items. Only if parsing succeeds does it reset the counter and
 * show the dialog. showLimitDialog reads the activity and message that doForbidden stored, so it
 * must run after it.
 */
package com.obvanix.sdk.channel.platform.tools.RechargeUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.RechargeUtils.bean.RechargeBean;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理游戏防沉迷
 */

public class GameForbiddenUtils {

    private static final GameForbiddenUtils ourInstance = new GameForbiddenUtils();
    /**
     * Set on each doForbidden call; the dialog is built on this activity and the exit button
     * finishes it.
     */
    private Activity mActivity ;
    private ArrayList<RechargeBean> mRechargeBeanArrayList;
    private int count =0 ;
    private int max_len =0 ;
    private Handler mHandler ;
    private AlertDialog mAlertDialog ;
    private Button mConfirm_btn ;
    private  ChannelAccessible channelAccessible ;
    private String mShowMsg = "";

    private boolean isDialogShowing = false ;

    private GameForbiddenUtils() {
    }

    public static GameForbiddenUtils getInstance() {
        return ourInstance;
    }




    public void doForbidden(Activity activity ,String showmsg ,JSONArray jsonArray){
        mActivity = activity ;
        mShowMsg = showmsg ;
        // A null array throws inside the parser and yields false, so no dialog appears; an empty
        // array yields true and the dialog is still shown.
        if(!getRechargeList(jsonArray)){
            PlatformLog.e("doForbidden 出错，或者没有数据！");
            return ;
        }
        count= 0 ;
        showLimitDialog();
    }



    /**
     * 解析JSON文件中的数据
     * @param array
     * @return
     */
    private boolean getRechargeList(JSONArray array){
        // A fresh list is made on each call, so records from an earlier call never carry over.
        mRechargeBeanArrayList =  new ArrayList<>();
        try{
            int len = array.length();
            PlatformLog.d("list len is :"+len);
            if(len<=0){
                PlatformLog.d("recharge list is empty");
                return  true ;
            }

            for (int i =0 ;i<len;i++){
                JSONObject object = array.getJSONObject(i);
               // orderId, goodsRegisterId and goodsPrice are required: a missing one throws, the
               // catch returns false and the dialog is skipped. goodsName and goodsId fall back to
               // an empty string and goodsNumber to "1", so
               // {"orderId":"o1","goodsRegisterId":"g","goodsPrice":6} becomes name "", number
               // "1", id "", price 6.0.
               String orderid = object.getString("orderId");
                String goodsName = object.optString("goodsName");
                String goodsNumber = object.optString("goodsNumber", "1");
                String goodsId = object.optString("goodsId");
                String goodsRegisterId = object.getString("goodsRegisterId");
                Double goodsPrice = object.getDouble("goodsPrice");

                GoodsItem item = new GoodsItem(goodsName, goodsNumber, goodsId, goodsRegisterId, goodsPrice);

                RechargeBean rechargeBean = new RechargeBean(orderid ,item);
                mRechargeBeanArrayList.add(rechargeBean);
            }

        }catch (Exception e){
            PlatformLog.d( "getRechargeList error,check log ");
            PlatformLog.e(e);
            return false;
        }

        return  true ;
    }



    public void showLimitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        String msg = mShowMsg ;
        PlatformLog.d("提示的msg ："+msg);
        builder.setMessage(msg);
        builder.setNegativeButton(ResourcesUtil.getString("pd_platform_gamelimit_warning_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });

        // With cancel disabled, Back and taps outside the dialog do nothing, so the exit button is
        // the only way out.
        builder.setCancelable(false);
        // Each call replaces this reference, so dismissDialog only reaches the newest dialog.
        mAlertDialog =   builder.create() ;

        if(mAlertDialog!=null){
            PlatformLog.d("show recharge dialog ...");
            mAlertDialog.show();
        }

    }

    private void dismissDialog(){
        if(mAlertDialog!=null){
            mAlertDialog.dismiss();
        }
    }






}
