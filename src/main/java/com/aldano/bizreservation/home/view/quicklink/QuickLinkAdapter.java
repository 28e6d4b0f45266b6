/*
 * Renders each ComponentBean.ItemBean as a single text label. The constructor registers one holder
 * for view type 0, and getDataItemViewType always returns 0 to match it. The holder inflates
 * common_slider_item_style3, finds tv_action, and writes the item title into it.
 */
package com.aldano.bizreservation.home.view.quicklink;

import com.aldano.bizreservation.R;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.bean.ComponentBean;


import app.font.ViewBinder;

public class QuickLinkAdapter extends BaseRecycleAdapter<ComponentBean.ItemBean> {

    public QuickLinkAdapter() {
        super();
        registerViewHolder(0, this, QuickLinkItemViewHolder.class);

    }

    @Override
    public int getDataItemViewType(int dataPosition) {
        return 0;
    }


    /**
     * A non-static inner class, so each holder is tied to an enclosing adapter instance; the
     * constructor passes this together with the class.
     */
    public class QuickLinkItemViewHolder extends BaseViewHolder<ComponentBean.ItemBean> {

        private TextView tvAction;

        private QuickLinkItemViewHolder() {
        }

        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            tvAction = convertView.findViewById(R.id.tv_action);
        }

        @Override
        public void showData(int dataPosition, ComponentBean.ItemBean data) {
            // Writes the position back into the shared item, so whatever reads getPosition later
            // sees the position where the item was last shown.
            data.setPosition(dataPosition);
            ViewBinder.bindTextSimple(tvAction, data.getTitle(), R.style.textStyleGrey5_H4);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.common_slider_item_style3;
        }
    }
}
