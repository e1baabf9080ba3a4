/*
 * Logs every response, and decrypts and wraps only the product-list response; all others return
 * the raw string unchanged.
 */
package com.obvanix.sdk.channel.platform.network.impl;

import com.obvanix.sdk.channel.platform.bean.GoodsList;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.Interface.ResultParser;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * 商品列表解密后解析成 GoodsList，其它请求把响应内容原样交给回调（需要时由调用方解密）
 */
public class ResultParserImpl implements ResultParser {
    @Override
    public Object parserResultInWorkThread(Object particular, String description, String result) {
        PlatformLog.d("[" + description + "] result:" + result);
        // Reference comparison against the action constant. If decryption fails,
        // getPdxvReceiveString returns an empty string, which is still passed to GoodsList.
        if (particular == NetworkAction.PRODUCT_LIST) {
            String goods = DesUtil.getPdxvReceiveString(result);
            return new GoodsList(GoodsList.toJsonBean(goods));
        }
        return result;
    }
}
