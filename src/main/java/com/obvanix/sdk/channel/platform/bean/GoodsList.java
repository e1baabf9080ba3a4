/*
 * Wraps a list of GoodsItem and converts it to and from a JSON array of objects with keys such as
 * goods_name, goods_number and goods_price. toString serializes the held list, and the static
 * toJsonBean parses such an array into a new list without using any GoodsList instance.
 */
package com.obvanix.sdk.channel.platform.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsList {
    private List<GoodsItem> data;

    public GoodsList(List<GoodsItem> data) {
        this.data = data;
    }

    public List<GoodsItem> getData() {
        return data;
    }

    public void setData(List<GoodsItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Any exception inside the loop, such as a null list or a goods number that is not an
        // integer, stops serialization, but the array built so far is still returned. For example,
        // numbers "5" then "x" give an array holding only the first item.
        JSONArray jsonArray = new JSONArray();
        try {

            for (GoodsItem item : data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goods_describe", item.getGoodsDescribe());
                jsonObject.put("goods_icon", item.getGoodsIcon());
                jsonObject.put("goods_id", item.getGoodsId());
                jsonObject.put("goods_name", item.getGoodsName());
                // The number is held as a string on the item but written as a JSON integer.
                jsonObject.put("goods_number", Integer.parseInt(item.getGoodsNumber()));
                jsonObject.put("goods_price", item.getGoodsPrice());
                jsonObject.put("goods_register_id", item.getGoodsRegisterId());
                jsonObject.put("voucher_id", item.getVoucher_id());
                jsonObject.put("type", item.getType());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public static List<GoodsItem> toJsonBean(String jsonstr) {
        List<GoodsItem> items = new ArrayList<>();
        try {
            // A JSONException at any item (bad text, a missing required key or a wrong type) ends
            // parsing and returns the items already added, possibly an empty list.
            JSONArray jsonArray = new JSONArray(jsonstr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GoodsItem item = new GoodsItem(jsonObject.getString("goods_name"),
                        jsonObject.getString("goods_number"),
                        jsonObject.getString("goods_id"),
                        jsonObject.getString("goods_register_id"),
                        jsonObject.getDouble("goods_price"));
                item.setGoodsDescribe(jsonObject.getString("goods_describe"));
                item.setGoodsIcon(jsonObject.getString("goods_icon"));
                item.setType(jsonObject.getInt("type"));
                // Only voucher_id is optional here; optString gives "" when it is absent, while
                // every other key must be present.
                item.setVoucher_id(jsonObject.optString("voucher_id"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

}
