/*
 * Renders each ComponentBean.ItemBean as an icon with a title and a description. The constructor
 * registers one holder class for view type 0, and getDataItemViewType always returns 0, so every
 * row uses the same layout. customInit looks up the three views once, and showData fills them from
 * the item each time a row is bound.
 */
package com.aldano.bizreservation.home.view.quicklink;

import com.aldano.bizreservation.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.bean.ComponentBean;


import app.font.ViewBinder;

public class QuickLinkV2Adapter extends BaseRecycleAdapter<ComponentBean.ItemBean> {

    public QuickLinkV2Adapter() {
        super();
        registerViewHolder(0, this, QuickLinkItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int dataPosition) {
        return 0;
    }

    /**
     * Static nested, unlike the holder in QuickLinkAdapter, so it keeps no reference to an adapter
     * instance.
     */
    public static class QuickLinkItemViewHolder extends BaseRecycleAdapter.BaseViewHolder<ComponentBean.ItemBean> {
        private ImageView ivQuickLinkIcon;
        private TextView tvQuickLinkTitle;
        private TextView tvQuickLinkDesc;

        private QuickLinkItemViewHolder() {
        }

        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            ivQuickLinkIcon = convertView.findViewById(R.id.iv_quick_link_icon);
            tvQuickLinkTitle = convertView.findViewById(R.id.tv_quick_link_title);
            tvQuickLinkDesc = convertView.findViewById(R.id.tv_quick_link_desc);
        }

        @Override
        public void showData(int dataPosition, ComponentBean.ItemBean data) {
            // Records the current position on the item itself. A reused item keeps the last
            // position at which it was bound.
            data.setPosition(dataPosition);
            // Title and description each get their own text style; passing a null or empty value
            // is left to ViewBinder to handle.
            ViewBinder.bindTextSimple(tvQuickLinkTitle, data.getTitle(), R.style.textStyleGrey5_Body1);
            ViewBinder.bindTextSimple(tvQuickLinkDesc, data.getDescription(), R.style.textStyleGrey4_Body2);
            // The image is loaded with the icon view's own context, and null is passed as the
            // third argument.
            ViewBinder.bindImage(ivQuickLinkIcon.getContext(), ivQuickLinkIcon, null, data.getImage());
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_recycle_item_quick_link_v2;
        }
    }
}
