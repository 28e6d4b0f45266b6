/*
 * Backs a ViewPager with one page per entry in the level list. Each page inflates the same layout
 * and loads a fixed drawable into its image view. The adapter holds no per-page state:
 * instantiateItem returns the inflated view itself as the page key, and destroyItem removes that
 * same view.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.bean.response.AldanoPointsLevelInfoBean;

import java.util.List;

public class AldanoRewardsTierLevelViewPagerAdapter extends PagerAdapter {

    /**
     * Only its size matters here, since pages show no per-entry data; null means zero pages.
     */
    private List<AldanoPointsLevelInfoBean.DATABean.LevelInfoBean> dataList;

    private Context context;

    public AldanoRewardsTierLevelViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * No notifyDataSetChanged call follows, so an already attached ViewPager sees the new count
     * only after the caller notifies it.
     */
    public void setDataList(List<AldanoPointsLevelInfoBean.DATABean.LevelInfoBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated without a parent; it is attached explicitly by the addView call below.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.activity_rewards_tier_level_view_pager_item, null);

        final ImageView rewardsTierLevelItemImageView = inflate.findViewById(R.id.rewards_tier_level_item_imageview);

        ImageLoader.with(context).load(R.drawable.guide_img2).into(rewardsTierLevelItemImageView);

        // The pager expects instantiateItem to add the page to the container itself; destroyItem
        // undoes this with removeView.
        container.addView(inflate);

        return inflate;
    }
}
