/*
 * Shows one page per reward tier level in a ViewPager, with each level's logo on its page.
 * setLevelList supplies the list, and getCount reports its size, or zero while it is null.
 * instantiateItem inflates a page for a position, loads that level's logo into it and adds it to
 * the container; destroyItem removes it again. The page view itself is the key object, so
 * isViewFromObject compares by identity.
 */
package com.aldano.zenrira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import zenrira.R;

import app.glide.ImageLoader;
import com.aldano.component.basiclib.bean.AldanoPointsIndexResponseBean;

import java.util.List;

public class AldanoAldanoDollarsRewardTierViewPagerAdapter extends PagerAdapter {
    public Context context;
    public List<AldanoPointsIndexResponseBean.DATABean.LevelInfoBean> levelList;

    public AldanoAldanoDollarsRewardTierViewPagerAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return levelList == null ? 0 : levelList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.zenrira_activity_rewards_tier_level_view_pager_item, container, false);
        ImageView imageView = view.findViewById(R.id.rewards_tier_level_item_imageview);
        // Reads levelList without a null check; getCount returns zero while the list is null, so
        // the pager asks for no pages then.
        ImageLoader.with(context).load(levelList.get(position).getLogo()).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Replaces the list reference only and does not notify the pager, so the caller must call
     * notifyDataSetChanged afterwards for the count and pages to change.
     */
    public void setLevelList(List<AldanoPointsIndexResponseBean.DATABean.LevelInfoBean> levelList) {
        this.levelList = levelList;
    }
}
