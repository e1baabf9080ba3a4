/*
 * Supplies the per-request headers for BeanRequest, chosen by the NetworkAction passed as
 * particular. VERIFY_LOGIN_RESULT gets null, GET_BILLING_KEY gets a short key set, and every other
 * action gets the full set. Both builders sign the body text with the configured app key and add
 * an ecid entry for one channel. A null body is signed as an empty string, and a signing exception
 * yields an empty map.
 */
package com.obvanix.sdk.channel.platform.network.impl;

import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.Interface.RequestHeaders;
import com.obvanix.sdk.channel.platform.tools.FWLUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestHeadersImpl implements RequestHeaders {
    @Override
    public Map<String, String> getHeaders(Object particular, String description, String bodyParams) {
        Map<String, String> heads = null;
        // particular must be a non-null NetworkAction; any other type throws ClassCastException,
        // and null throws NullPointerException from the enum switch.
        switch ((NetworkAction) particular) {
            case VERIFY_LOGIN_RESULT:
                heads=null;
                break;

            case GET_BILLING_KEY:
                heads=getKeyhead(bodyParams==null?"":bodyParams);
                break;
            default:
                heads=signParams(bodyParams==null?"":bodyParams);
                break;
        }
        return heads;
    }

    private Map<String, String> getKeyhead(String bodyParams) {
        Map<String, String> header = new HashMap<>();
        PlatformConfig ap = InstanceCore.getConfig();
        String signstr = "";
        try {
            signstr = SignUtils.createGatewaySign(ap.getAppKey(),
                    bodyParams);
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformLog.e("sign error,please check params.");
            // On signing failure the empty map is returned, so the request goes out with no
            // headers rather than an unsigned set.
            return header;
        }
        header.put("app_key",
                ap.getAppKey());
        header.put("tag", "123456");
        header.put("channel_id", ap.getChannelId());
        header.put("sign", signstr);
        header.put("packagename", ap.getPackagename());
        // ecid is added only for channel id 1000000002, and only when that channel parameter is
        // non-empty.
        if(ap.getChannelId().equals("1000000002")&&!TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))){
            header.put("ecid",PlatformConfig.getChannelParam("ecid"));
        }
        return header;
    }

    private Map<String, String> signParams(
            String bodyParams) {
        Map<String,String> header=new HashMap<>();
        PlatformConfig ap=InstanceCore.getConfig();
        String signstr="";
        try {
            signstr = SignUtils.createGatewaySign(ap.getAppKey(),
                    bodyParams);
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformLog.e("sign error,please check params.");
            return header;
        }


            /* 基础数据项 */
        header.put("debug", ap.getDebugMode()==1?"true":"false");
        header.put("tag", "123456");
        header.put("sign", signstr);
        header.put("app_key", ap.getAppKey());

        header.put("media_channel_id", ap.getCmbiAppId());
        header.put("channel_id", ap.getChannelId());

            /* 扩展数据项 */
        header.put("clientVersion", ap.getSdkVersionName());
        header.put("pdxv", "1");
        header.put("lang", "zh-hans");
        header.put("packagename", ap.getPackagename());
        header.put("hashcode", Integer.toString(ap
                .getHashcode()));
        header.put("gamecode", FWLUtil.getApkMetaInfMd5());
        if(ap.getChannelId().equals("1000000002")&&!TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))){
            header.put("ecid",PlatformConfig.getChannelParam("ecid"));
        }
        return header;
    }
}
