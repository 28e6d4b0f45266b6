/*
 * Builds the pages of a looping banner from item beans: each page reuses convertView or inflates
 * the banner layout, records its position on the bean, and loads the bean's image into the page's
 * ShadeImageView.
 */
package com.aldano.component.wigets.adapter.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.component.basiclib.R;
import com.aldano.component.wigets.bean.ComponentBean;
import com.aldano.component.wigets.view.ShadeImageView;
import com.aldano.component.wigets.view.loopview.LoopPagerAdapter;

import java.util.List;

import app.font.ViewBinder;

public class BannerAdapter extends LoopPagerAdapter<ComponentBean.ItemBean> {
    public BannerAdapter(List<ComponentBean.ItemBean> beans, OnPageClickListener<ComponentBean.ItemBean> onClickListener) {
        super(beans, onClickListener, true);
    }

    @Override
    public View createItemView(ComponentBean.ItemBean value, int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Inflated with a null parent, so layout attributes that need a parent are not applied
            // to the root.
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.common_banner_item_view, null);
        }

        value.setPosition(position);
        if (value.getImage() != null) {

            ShadeImageView ivBannerItem = convertView.findViewById(R.id.iv_banner_item);
            // Image binding is queued on the view's message queue, so it runs after createItemView
            // returns.
            ivBannerItem.post(() -> {
                loadImage(ivBannerItem, value);
            });
        }
        return convertView;
    }

    public static void loadImage(ShadeImageView ivBannerItem, ComponentBean.ItemBean value) {
        ViewBinder.bindShadeImage(ivBannerItem, null, value.getImage());
    }
}
