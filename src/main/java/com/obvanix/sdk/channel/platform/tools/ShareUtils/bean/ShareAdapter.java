/*
 * Feeds a grid of share targets from the list given at construction, treating a null list as
 * empty. Each cell is built in code as a vertical LinearLayout holding an icon above a centered
 * label; recycled cells are reused by reading their children back by index, so the icon must stay
 * child 0 and the label child 1.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * 分享平台选择框（GridView）的适配器：图标在上，名字在下
 */
public class ShareAdapter extends BaseAdapter {

    private final LinkedList<ShareItem> mItems;
    private final Context mContext;

    public ShareAdapter(LinkedList<ShareItem> items, Context context) {
        mItems = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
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
        LinearLayout layout;
        ImageView icon;
        TextView name;
        if (convertView instanceof LinearLayout) {
            layout = (LinearLayout) convertView;
            icon = (ImageView) layout.getChildAt(0);
            name = (TextView) layout.getChildAt(1);
        } else {
            layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 48 dp in pixels: at density 3.0 the icon is 144 px square.
            int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
            icon = new ImageView(mContext);
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
            name = new TextView(mContext);
            name.setGravity(Gravity.CENTER);
            layout.addView(name);
        }
        ShareItem item = mItems.get(position);
        // Id 0 means unset and is skipped, so a recycled cell keeps the icon or label of the item
        // it showed before.
        if (item.getPhoto() != 0) {
            icon.setImageResource(item.getPhoto());
        }
        if (item.getName() != 0) {
            name.setText(item.getName());
        }
        return layout;
    }
}
