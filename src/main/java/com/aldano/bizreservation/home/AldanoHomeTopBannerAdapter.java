/*
 * A looping pager adapter that shows each banner image URL in a shaded image view. It inflates the
 * item layout only when there is no view to reuse. getBannerHeight gives a fixed aspect of 0.608
 * times the screen width; for example, 1080 px gives 656.64.
 */
package com.aldano.bizreservation.home;

import com.aldano.bizreservation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.component.wigets.view.ShadeImageView;
import com.aldano.component.wigets.view.loopview.LoopPagerAdapter;

import java.util.List;

import app.json.ScreenUtil;

import app.font.ViewBinder;

public class AldanoHomeTopBannerAdapter extends LoopPagerAdapter<String> {

    @Override
    public View createItemView(String data, int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_banner_item_view, null);
        }
        // A null URL returns the view without rebinding it, so a reused view keeps its previous
        // image.
        if (data != null) {
            ShadeImageView ivBanner = convertView.findViewById(R.id.iv_banner_item);
            ViewBinder.loadShadeImage(ivBanner, null, data);
            ivBanner.bindImageUrl(data, null);
        }
        return convertView;
    }

    public AldanoHomeTopBannerAdapter(List<String> images, OnPageClickListener<String> listener, boolean isLoop) {
        super(images, listener, isLoop);
    }


    public static float getBannerHeight() {
        return ScreenUtil.getScreenWidth() * 0.608f;
    }
}
