/*
 * Reports advertising events through MBILogManager.printAdEventLog for points in the game's life:
 * online-minute timers, day-N retention, login and first registration, order creation, ordinal
 * purchases, configured gift items and cumulative-spend VIP tiers. init must run first, because it
 * fills the static lists from channel parameters, sets the payback flag and starts the online
 * timers. State that must survive restarts is kept in PlatformPropertySP: the first-login time,
 * the purchase count, the running spend total and one-shot "already sent" keys. The flag picks
 * which path reports purchases: with "1", events the game sends to onPrintAdGameEvent are used;
 * otherwise the SDK pay callback in onCallAnysis is used. Both paths end in uploadPayPoint.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AnalysisAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.json.JSONObject;

/**
 * 渠道监测相关 数据上传
 */
public class AdeventUtils implements ThirdPluginlAccessible, AnalysisAccessible {
    /**
     * Epoch milliseconds of the first login, written once by the login callback and read by
     * checkForRemain; it reads as 0 while absent.
     */
    public static final String ADEVENT_FIRSTLOGINTIMEKEY = "adevent_first_login_timekey";

    /**
     * Purchase count, written only from the second purchase onward; the first purchase is marked
     * by ADEVENT_FIRST_PURCHASE instead.
     */
    public static final String ADEVENT_PURCHASE_COUNt = "adevent_purchase_count";

    /**
     * Running Float total of purchaseV2 prices, compared against the VIP thresholds.
     */
    public static final String ADEVENT_PURCHASE_TOTALAMOUT ="adevent_purchase_totalamout";
    private String mViplevelListFormString;
    private String mAdItemsListformString;
    public static final String ADEVENT_VIPLEVEL_PREX = "viplevel_";
    /**
     * Combined with the tier name, the one-shot key becomes, for example,
     * "adevent_sp_viplevel_viplevel_2".
     */
    public static final String ADEVENT_VIPLEVEL_SP_PREX = "adevent_sp_viplevel_";
	public static final String ADEVENT_FIRST_PURCHASE="first_purchase";
    /**
     * init clears this list, and while it is empty doSetExtData reports every level it receives.
     */
    private static ArrayList<String> mAdEventLevelList = new ArrayList<String>();
    /**
     * Retention day numbers as strings, matched against the computed day count turned into a
     * string.
     */
    private static ArrayList<String> mAdEventRemainList = new ArrayList<String>();
    private static ArrayList<String> mAdEventOnLineList = new ArrayList<String>();
    private static ArrayList<String> mAdEventGoodsItemList = new ArrayList<String>();
    /**
     * Spend thresholds from ad_viplevel_list, sorted ascending before use so that position plus
     * one is the tier number.
     */
    private static ArrayList<Float> mAdEventVipLevelList = new ArrayList<Float>() ;
    public static final int ANALYSIS_PAYCALLBACK_CODE=0;
    public static final int ANALYSIS_LOGINCALLBACK_CODE=1;
    /**
     * "1" makes game-sent purchase events count; any other value makes the SDK pay callback count.
     */
    private static String useGamePayBackFlag="0";

    private static final AdeventUtils ourInstance = new AdeventUtils();

    public static AdeventUtils getInstance() {
        return ourInstance;
    }

    private AdeventUtils() {
    }

    /**
     * Must run before the other methods. A non-numeric VIP entry throws inside the shared try, so
     * the thresholds parsed before it are kept and the item list is not read at all.
     */
    @Override
    public void init(Activity activity, PlatformConfig platformConfig) {
        PlatformLog.d("adevent init start->()");
        mViplevelListFormString = PlatformConfig.getChannelParam("ad_viplevel_list");
        mAdItemsListformString = PlatformConfig.getChannelParam("ad_items_list");
        try {
            PlatformLog.d("mViplevelListFormString is :" + mViplevelListFormString);
            PlatformLog.d("mAdItemsListformString is :" + mAdItemsListformString);
            if (!TextUtils.isEmpty(mViplevelListFormString)) {
                String[] viplevel_buffer = mViplevelListFormString.split(",");
                for (String v : viplevel_buffer) {
                    Float price = Float.parseFloat(v);
                    mAdEventVipLevelList.add(price);
                }
            }

            if (!TextUtils.isEmpty(mAdItemsListformString)) {
                String[] goodsites_buffer = mAdItemsListformString.split(",");
                // Entries are not trimmed and are compared with "gift_" plus the item id, so the
                // configured entries must already carry that prefix and have no spaces around the
                // commas.
                mAdEventGoodsItemList.addAll(Arrays.asList(goodsites_buffer));
            }
        } catch (Exception e) {
            PlatformLog.e("解析ad 事件错误");
            PlatformLog.e(e);
        }
        useGamePayBackFlag = PlatformConfig.getChannelParam("ad_usegamepayback_flag");
        if (TextUtils.isEmpty(useGamePayBackFlag)) {
            useGamePayBackFlag="0";
        }
        mAdEventLevelList.clear();
        // Gives the 29 values "2" through "30".
        for (int i = 2; i <= 30; i++) {
            mAdEventRemainList.add(String.valueOf(i));
        }
        PlatformLog.d("adevent remain list :" + mAdEventRemainList.toString());
        mAdEventOnLineList.clear();
        // Gives 36 entries: "5", "10", … "180" minutes.
        for (int i = 5; i <= 3 * 60; i = i + 5) {
            mAdEventOnLineList.add(String.valueOf(i));
        }
        PlatformLog.d("adevent online list :" + mAdEventOnLineList.toString());
        startOnlineLoginTimer(activity);
        PlatformLog.d("adevent init end->()");
    }

    /**
     * The delays are counted from this call. For "15", the delay is 15 × 60 × 1000 = 900000 ms. An
     * event is logged only if the app is in the foreground at that instant; there is no retry.
     */
    private void startOnlineLoginTimer(final Activity activity) {
        PlatformLog.d("start adEvent Online check");
        final Handler handler = new Handler(Looper.getMainLooper());
        if(mAdEventOnLineList.size() == 0) {
            PlatformLog.d("Online list is empty ");
        }else {
            for (final String online : mAdEventOnLineList) {
                PlatformLog.d("add adevent Online event :" + online);
                Long delaytime = Long.parseLong(online.trim()) * 60l * 1000l;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * check online
                         */
                        if (SystemUtils.isAppOnForeground(activity)) {
                            MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "online_minute_" + online, null);
                        }
                    }
                }, delaytime);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(Activity activity, boolean auto) {

    }

    /**
     * Logs "startgame" and then runs the retention check on every game start.
     */
    @Override
    public void gameStarted(Activity activity, ChannelGameInfo gameInfo) {
        PlatformLog.d("adevent gameStarted start->() ");
        MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "startgame", null);
        checkForRemain(activity);

        PlatformLog.d("adevent gameStarted end->() ");
    }



    /**
     * Counts calendar days since the first login, with the first-login day as day 1, and reports
     * "remain_N" at most once per N in the list.
     */
    private void checkForRemain(Activity activity) {
        // Before any login has stored a time, this is 0 (the epoch), so the day count is far above
        // 30 and nothing is reported.
        Long firstlgointime = (Long)PlatformPropertySP.GetValueFormSP(activity, ADEVENT_FIRSTLOGINTIMEKEY, 0L);

        if (mAdEventRemainList.size() == 0) {
            PlatformLog.d("adevent remain list is empty ");
        } else {
            try {

                Calendar calendarNow = Calendar.getInstance();
                Calendar calendarday = Calendar.getInstance();
                calendarday.setTimeInMillis(firstlgointime);

                if(calendarNow.after(calendarday)) {
                    int nowDay = calendarNow.get(Calendar.DAY_OF_YEAR);
                    // Adds the length of each whole year between the two dates. If the first login
                    // was on day 365 of a non-leap year and today is day 2 of the next year,
                    // nowDay = 2 + 365 = 367, and 367 − 365 + 1 = 3 gives "remain_3".
                    for (int year = calendarday.get(Calendar.YEAR); year < calendarNow.get(Calendar.YEAR); year++) {
                        nowDay += new GregorianCalendar().isLeapYear(year) ? 366 : 365;//跨年时加上之前各年的天数
                    }
                    int beforDay = calendarday.get(Calendar.DAY_OF_YEAR);
                    String eventId="remain_" + (nowDay - beforDay +1);

                    // The first-login day itself gives 1, which is not in the list, so retention
                    // starts at day 2.
                    if (mAdEventRemainList.contains("" + (nowDay - beforDay + 1))) {
                        // The one-shot key keeps repeated game starts on the same day from sending
                        // the event again.
                        if (!PlatformPropertySP.HasKeyFormSP(activity, "pd_adevent_" + eventId)) {
                            MBILogManager.printAdEventLog(MBIServiceManager.getContext(),eventId,null);
                            PlatformLog.d("set adevent :" + eventId + " successed");
                            PlatformPropertySP.SetValueFormSP(activity, "pd_adevent_" + eventId, "1");
                        }else {
                            PlatformLog.d("adevent " + eventId + " already upload");
                        }
                    }else {
                        PlatformLog.d("adevent " + eventId + " not contain");
                    }
                }
            } catch (Exception e) {
                PlatformLog.e("adevent check remain error!");
                PlatformLog.e(e.toString());
            }
        }
    }

    /**
     * Logs "create_order" with the total cost rounded half-up to two decimals. For example, goods
     * number "3" at price 1.99 gives "5.97". If the goods number fails to parse, the remark stays
     * "" and the event is still sent.
     */
    @Override
    public void pay(Activity activity, String orderId, GoodsItem goodsItem) {

        PlatformLog.d("adevent pay start->()");
        String remark ="";
        try {


            double totalCost=Long.parseLong(goodsItem.getGoodsNumber()) * goodsItem.getGoodsPrice();
            remark = new BigDecimal(totalCost).setScale(2, BigDecimal.ROUND_HALF_UP).toString();





        } catch (Exception e) {
        }

        MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "create_order", remark);

        PlatformLog.d("adevent pay end->()");

    }

    @Override
    public boolean payHistory(Activity activity) {
        return false;
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void switchUser(Activity activity) {

    }

    @Override
    public void userCenter(Activity activity) {

    }

    @Override
    public void serviceCenter(Activity activity) {

    }

    @Override
    public void zdcCenter(Activity activity) {

    }

    @Override
    public void floatWindow(Activity activity, boolean show, int x, int y) {

    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {

    }

    @Override
    public boolean apiAvailable(int api) {
        return false;
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void resourceClear(Activity activity) {

    }

    /**
     * Handles only "RoleLevelUp". It returns null when handled or ignored and "" when the JSON or
     * its RoleLevel field fails to parse. dataType must be non-null.
     */
    @Override
    public String doSetExtData(Activity activity, String extData, String dataType ) {
        String ret = null;
        if( dataType.equals("RoleLevelUp")){
            try {
                JSONObject data = new JSONObject(extData);
                String levelup = data.getString("RoleLevel").trim();
                PlatformLog.d("find adevent upload level ,do upload");
                if(mAdEventLevelList.size()==0){
                    MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "levelup_" + levelup, null);
                }else {
                    if(mAdEventLevelList.contains(levelup)){
                        MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "levelup_" + levelup, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.d("adevent 解析levelup 数据失败");
                ret = "";
            }
        }
        return ret;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * "purchase" uses messages directly as the remark. "purchasev2" expects JSON with a required
     * "price" and an optional "itemId". Any other data is sent unchanged as the event id.
     */
    @Override
    public void onPrintAdGameEvent(Activity activity, String data, String messages) {
	    if(data.equals("purchase")) {
            if(useGamePayBackFlag.equals("1")) {
                PlatformLog.i("use game adinfo to upload event ，do upload");
                uploadPayPoint(messages);
            }else {
                PlatformLog.i(" don't use game adinfo to upload event ，do upload");
            }
        }else if(data.toLowerCase().equals("purchasev2")){
            try {
                JSONObject object = new JSONObject(messages);
                // A missing price or a non-numeric price throws into the catch below, which stops
                // every later step for this event.
                String price = object.getString("price");
                String itemId="";
                if(object.has("itemId")) {
                    itemId = object.getString("itemId");
                }
                if(useGamePayBackFlag.equals("1")) {
                    PlatformLog.i("use game adinfo to upload event ，do upload");
                    uploadPayPoint(price);
                }else {
                    PlatformLog.i(" don't use game adinfo to upload event ，do upload");
                }

                Boolean isFind = false;
                // The gift match and the VIP spend total run only when itemId is present.
                // Purchases without it are never added to the running total.
                if (!TextUtils.isEmpty(itemId)) {
                    PlatformLog.d("find gooditems :" + itemId + " need upload");
                    String uploadid = "gift_" + itemId;
                    for (String item : mAdEventGoodsItemList) {
                        if (uploadid.equals(item)) {
                            PlatformLog.d("items :[" + uploadid + "] need upload");
                            MBILogManager.printAdEventLog(MBIServiceManager.getContext(), uploadid, null);
                            isFind = true;
                        }
                    }
                    if (!isFind) {
                        PlatformLog.d("items :[" + uploadid + "] don't upload");
                    }
                    // Sorting keeps tier numbers tied to ascending thresholds, whatever order the
                    // channel parameter used.
                    Collections.sort(mAdEventVipLevelList);
                    Float total_amout=0.00f;
                    Float vipLevel_price = 0.00f;
                    // Rounds the price half-up to two decimals before it is added to the stored
                    // Float total.
                    Float price_double = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    if(PlatformPropertySP.HasKeyFormSP(MBIServiceManager.getContext(),ADEVENT_PURCHASE_TOTALAMOUT)) {
                        total_amout=(Float)PlatformPropertySP.GetValueFormSP(MBIServiceManager.getContext(),ADEVENT_PURCHASE_TOTALAMOUT, 0.00f);
                        total_amout+=price_double;
                        PlatformLog.d("total_amout is :" + total_amout);
                        PlatformPropertySP.SetValueFormSP(MBIServiceManager.getContext(), ADEVENT_PURCHASE_TOTALAMOUT, total_amout);
                    }else {
                        total_amout=price_double;
                        PlatformPropertySP.SetValueFormSP(MBIServiceManager.getContext(), ADEVENT_PURCHASE_TOTALAMOUT, price_double);
                    }

                    // Every tier whose threshold the new total reaches is checked. With thresholds
                    // 10, 50 and 100 and a stored total of 40, a price of "15" makes 55, so
                    // viplevel_1 and viplevel_2 are each sent once.
                    for(int count=0;count<mAdEventVipLevelList.size();count++){
                        vipLevel_price = mAdEventVipLevelList.get(count);
                        String viplevel=ADEVENT_VIPLEVEL_PREX+Integer.toString(count+1);
                        String vip_level_sp=ADEVENT_VIPLEVEL_SP_PREX+viplevel;
                        if(total_amout>=vipLevel_price) {
                            if (!PlatformPropertySP.HasKeyFormSP(MBIServiceManager.getContext(), vip_level_sp)) {
                                PlatformLog.d("upload viplevel :" + viplevel);
                                MBILogManager.printAdEventLog(MBIServiceManager.getContext(), viplevel, null);
                                PlatformPropertySP.SetValueFormSP(MBIServiceManager.getContext(), vip_level_sp, "1");
                            }else {
                                PlatformLog.d("viplevel :" + viplevel + " already uploaded");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                PlatformLog.e("AD_purchaseV2 协议 ,remark 字段不能为空!");
                PlatformLog.e(e);
            }
        }else {
            MBILogManager.printAdEventLog(MBIServiceManager.getContext(), data, null);
        }
    }

    /**
     * Code 0 is the SDK pay result and reports only when the payback flag is not "1" and the data
     * is a GoodsItem. Code 1 is login, which always logs "login" and on the first login also logs
     * "register".
     */
    @Override
    public void onCallAnysis(int code, Object data) {
        PlatformLog.d("adevent onCallAnysis start->()");
        switch (code) {
            case ANALYSIS_PAYCALLBACK_CODE :
                if(useGamePayBackFlag.equals("1")) {
                    PlatformLog.i("use game adinfo to upload event ，do nothing");
                }else {
                    PlatformLog.i("use sdk adinfo to upload event ，upload event");
                    String remark="";
                    if(data instanceof GoodsItem){
                        GoodsItem goodsItem=(GoodsItem)data;
                        double totalCost=Long.parseLong(goodsItem.getGoodsNumber()) * goodsItem.getGoodsPrice();
                        remark = new BigDecimal(totalCost).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        uploadPayPoint(remark);
                    }
                }
                PlatformLog.d("adevent onCallAnysis end->()");
                break;
            case ANALYSIS_LOGINCALLBACK_CODE :
                PlatformLog.d("adevent onCallAnysis  login type");
                MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "login",null);
                // The absence of the first-login key marks a new install. Storing the timestamp
                // here starts the clock that checkForRemain uses.
                if (!PlatformPropertySP.HasKeyFormSP(MBIServiceManager.getContext(), ADEVENT_FIRSTLOGINTIMEKEY)) {
                    Long localtime = System.currentTimeMillis();
                    PlatformLog.d("pd set firstlogin time :" + localtime );
                    MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "register",null);
                    PlatformPropertySP.SetValueFormSP(MBIServiceManager.getContext(), ADEVENT_FIRSTLOGINTIMEKEY,localtime);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the ordinal purchase event, then "purchase" or "finish_order" depending on the flag,
     * then "giftprice_" plus the remark. Trace: the 1st call sends first_purchase. The 2nd call
     * finds no count, so it uses 1 and sends second_purchase, then stores 2. The 5th call sends
     * fifth_purchase and stores 5. The 6th call sends no ordinal event and stores 6.
     */
    private void uploadPayPoint(String remark){
        long buyCunt = 1;
        try {
            if (PlatformPropertySP.HasKeyFormSP(MBIServiceManager.getContext(), ADEVENT_PURCHASE_COUNt)) {
                buyCunt = (Long) PlatformPropertySP.GetValueFormSP(MBIServiceManager.getContext(), ADEVENT_PURCHASE_COUNt, 1l);
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        // The first purchase stores its time under this key and leaves the count unset, so the
        // next purchase falls back to the default of 1.
        if (!PlatformPropertySP.HasKeyFormSP(MBIServiceManager.getContext(), ADEVENT_FIRST_PURCHASE)) {
            Long localtime = System.currentTimeMillis();
            PlatformLog.d("pd set finishorder time :" + localtime );
            MBILogManager.printAdEventLog(MBIServiceManager.getContext(), ADEVENT_FIRST_PURCHASE, remark);
            PlatformPropertySP.SetValueFormSP(MBIServiceManager.getContext(), ADEVENT_FIRST_PURCHASE, localtime);
        } else {
            // Only next counts of 2 to 5 have named events; later purchases still increase the
            // stored count.
            if ((buyCunt + 1) > 1 && (buyCunt + 1) <= 5) {
                String eventID = "";
                if ((buyCunt + 1) == 2) {
                    eventID = "second_purchase";
                } else if ((buyCunt + 1) == 3) {
                    eventID = "third_purchase";
                } else if ((buyCunt + 1) == 4) {
                    eventID = "fourth_purchase";

                } else if ((buyCunt + 1) == 5) {
                    eventID = "fifth_purchase";
                }
                MBILogManager.printAdEventLog(MBIServiceManager.getContext(), eventID, remark);
            }
            PlatformPropertySP.SetValueFormSP(MBIServiceManager.getContext(), ADEVENT_PURCHASE_COUNt, buyCunt + 1);
        }
        if(useGamePayBackFlag.equals("1"))
            MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "purchase", remark);
        else
            MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "finish_order", remark);
        String price_point_prex="giftprice_";
        // With remark "5.97", the event id is "giftprice_5.97"; an empty remark gives plain
        // "giftprice_".
        MBILogManager.printAdEventLog(MBIServiceManager.getContext(),price_point_prex+remark,null);
    }
}
