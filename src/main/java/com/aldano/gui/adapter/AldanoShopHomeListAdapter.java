/*
 * Feeds a vertical list of content titles for one text-list row of the shop home list, using a
 * holder kept in each view's tag. The last entry swaps its divider for a bottom view, and setData
 * replaces the list and notifies.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoShopeHomeBean;
import com.aldano.gui.fragment.AldanoShopHomeFragment;
import com.aldano.gui.utils.AldanoUtils;

import java.util.ArrayList;
import java.util.List;

public class AldanoShopHomeListAdapter extends BaseAdapter {

    private List<AldanoShopeHomeBean.HomeItemContentItem> data = new ArrayList<>();
    private AldanoShopHomeFragment fragment;
    private Context context;

    public AldanoShopHomeListAdapter(AldanoShopHomeFragment fragment, Context context) {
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
        // The holder is made only for new views; recycled ones already carry it in their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_chopeshope_guide_enditem, null);
            VH vh = new VH();
            vh.tv = convertView.findViewById(R.id.fragment_chopeshope_itemtv);
            vh.divier = convertView.findViewById(R.id.fragment_chopeshope_itemdivider);
            vh.bottom = convertView.findViewById(R.id.fragment_chopeshope_itembottom);
            AldanoUtils.applyFont(context, vh.tv, R.font.opensans_semibold);
            convertView.setTag(vh);
        }
        AldanoShopeHomeBean.HomeItemContentItem item = getItem(position);
        VH tag = (VH) convertView.getTag();
        tag.tv.setText(item.getTitle());
        // Only the last position shows the bottom view and hides the divider. With three entries,
        // rows 0 and 1 show dividers and row 2 shows the bottom. Both views are set on every call
        // because views are recycled.
        boolean needToShowBottom = position == data.size() - 1;
        tag.divier.setVisibility(needToShowBottom ? View.GONE : View.VISIBLE);
        tag.bottom.setVisibility(needToShowBottom ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void setData(List<AldanoShopeHomeBean.HomeItemContentItem> clist) {
        // Copies clist, which must be non-null.
        data.clear();
        data.addAll(clist);
        notifyDataSetChanged();
    }

    class VH {
        TextView tv;
        View divier;
        View bottom;
    }
}
