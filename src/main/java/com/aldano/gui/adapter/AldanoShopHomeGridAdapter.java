/*
 * Feeds a grid of square cells, each a title plus an image loaded through the fragment, for one
 * grid row of the shop home list. setData replaces the whole content list and notifies, and
 * getView reuses recycled cells through a holder kept in the view's tag.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoShopeHomeBean;
import com.aldano.gui.fragment.AldanoShopHomeFragment;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AldanoShopHomeGridAdapter extends BaseAdapter {
    private List<AldanoShopeHomeBean.HomeItemContentItem> data = new ArrayList<>();
    private AldanoShopHomeFragment fragment;
    private Context context;

    public AldanoShopHomeGridAdapter(AldanoShopHomeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AldanoShopeHomeBean.HomeItemContentItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh = null;
        // New cells are inflated, sized and given a font once; recycled cells come back with their
        // holder in the tag.
        if (convertView == null) {
            vh = new VH();
            convertView = View.inflate(context, R.layout.fragment_chopeshope_grideitemview, null);
            vh.iv = convertView.findViewById(R.id.grideitemview_iv);
            vh.tv = convertView.findViewById(R.id.grideitemview_title);

            int screenWidth = ViewUtils.getScreenWidth(context);
            int dp2Px = ViewUtils.dp2Px(context, 40);
            // Cells are square, each side half of the screen width minus what ViewUtils.dp2Px
            // returns for 40; a 1080 wide screen with a value of 120 gives 480 by 480.
            int size = (screenWidth - dp2Px) / 2;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(size, size);
            convertView.setLayoutParams(layoutParams);
            AldanoUtils.applyFont(context, R.font.opensans_bold, vh.tv);

            convertView.setTag(vh);
        } else {
            vh = ((VH) convertView.getTag());
        }
        AldanoShopeHomeBean.HomeItemContentItem item = getItem(position);
        vh.tv.setText(item.getTitle());
        // The placeholder shows until the image loads, and the default options turn off animation
        // and transforms.
        ImageLoader.with(fragment)
                .applyDefaultRequestOptions(RequestOptions.noAnimation().dontTransform())
                .load(item.getImg_url())
                .placeholder(R.drawable.grid_placeholder).into(vh.iv);
        return convertView;
    }

    private class VH {
        ImageView iv;
        TextView tv;
    }

    public void setData(List<AldanoShopeHomeBean.HomeItemContentItem> clist) {
        // The list is copied, so later changes to the caller's list do not reach the grid; clist
        // must be non-null for addAll.
        data.clear();
        data.addAll(clist);
        notifyDataSetChanged();
    }
}
