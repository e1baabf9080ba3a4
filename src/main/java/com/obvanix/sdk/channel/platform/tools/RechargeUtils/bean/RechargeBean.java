/*
 * Immutable pairing of a recharge order id with the GoodsItem it buys, both fixed in the
 * constructor.
 */
package com.obvanix.sdk.channel.platform.tools.RechargeUtils.bean;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;

/**
 * 一笔待处理的充值订单：订单号与商品
 */
public class RechargeBean {

    private final String orderId;
    private final GoodsItem goodsItem;

    public RechargeBean(String orderId, GoodsItem goodsItem) {
        this.orderId = orderId;
        this.goodsItem = goodsItem;
    }
}
