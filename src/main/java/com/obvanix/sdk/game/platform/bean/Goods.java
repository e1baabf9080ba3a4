/*
 * Game-side name for the channel layer's GoodsItem, and the constructor passes all five arguments
 * unchanged to it.
 */
package com.obvanix.sdk.game.platform.bean;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;

/**
 * 游戏下单的商品，即渠道层的GoodsItem
 */
public class Goods extends GoodsItem {

	public Goods(String goodsName, String goodsNumber, String goodsId, String goodsRegisterId, double goodsPrice) {
		super(goodsName, goodsNumber, goodsId, goodsRegisterId, goodsPrice);
	}
}
