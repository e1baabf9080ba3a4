/*
 * Holds one purchasable goods entry: name, number, id, register id and price are fixed at
 * construction, while icon, description, voucher id and type can be set afterwards. GoodsList
 * turns lists of these to and from JSON, and PlatformCallbackHandle passes one into pay results.
 */
package com.obvanix.sdk.channel.platform.bean;

public class GoodsItem {
    /**
     * Same text as the "voucher_id" key that GoodsList writes and reads.
     */
    public static final String VOUCHERNAME = "voucher_id";

    private final String goodsName;
    private final String goodsNumber;
    private final String goodsId;
    private final String goodsRegisterId;
    private final double goodsPrice;
    private String goodsIcon;
    private String goodsDescribe;
    private String voucher_id;

    /**
     * Stays 0 unless setType is called.
     */
    private int type;

    public GoodsItem(final String goodsName, final String goodsNumber, final String goodsId,
                     final String goodsRegisterId, final double goodsPrice) {
        // Optional strings start as "" so an item built from the constructor alone still
        // serializes with empty values.
        this.goodsIcon = "";
        this.goodsDescribe = "";
        this.voucher_id = "";

        this.goodsName = goodsName;
        this.goodsNumber = goodsNumber;
        this.goodsId = goodsId;
        this.goodsRegisterId = goodsRegisterId;
        this.goodsPrice = goodsPrice;

    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsRegisterId() {
        return goodsRegisterId;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    /**
     * The icon, description and type setters return this so calls can be chained; setVoucher_id
     * returns nothing and cannot sit inside a chain.
     */
    public GoodsItem setGoodsIcon(final String goodsIcon) {
        this.goodsIcon = goodsIcon;
        return this;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public GoodsItem setGoodsDescribe(final String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
        return this;
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }

    public int getType() {
        return type;
    }

    public GoodsItem setType(int type) {
        this.type = type;
        return this;
    }
}
