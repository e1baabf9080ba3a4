/*
 * Supplies a grid with one centred TextView per item, showing its name and price on two lines.
 * setItems swaps the backing list without notifying observers, so the grid refreshes only after
 * notifyDataSetChanged. Positions double as item ids.
 */
package com.obvanix.sdk.channel.platform.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试商品列表（ProductTestActivity 的 GridView）：每格显示商品名与价格
 */
public class ProductAdapter extends BaseAdapter {

    private final Context mContext;
    private List<GoodsItem> mItems = new ArrayList<>();

    public ProductAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<GoodsItem> items) {
        // Null becomes an empty list so getCount never fails; a non-null list is kept as given, so
        // later changes to it show up here.
        mItems = items == null ? new ArrayList<GoodsItem>() : items;
    }

    public List<GoodsItem> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled TextView already has its gravity and padding, so only the text is reset.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            // 8 dp in pixels, for example 16 at density 2.0.
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        GoodsItem item = mItems.get(position);
        textView.setText(item.getGoodsName() + "\n" + item.getGoodsPrice());
        return textView;
    }
}
