/*
 * A ViewPager adapter that shows one page per reward level, each page being an inflated layout
 * whose image is filled from that level's logo address by the Glide-based ImageLoader. The page
 * count comes from the list passed to setDataList. The inflated view itself is the key returned
 * from instantiateItem, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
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
import com.aldano.gui.bean.response.AldanoPointsIndexResponseBean;

import java.util.List;

public class AldanoAldanoDollarsRewardTierViewPagerAdapter extends PagerAdapter {
    /**
     * Null until setDataList is called; getCount reports zero pages while it is null.
     */
    private List<AldanoPointsIndexResponseBean.DATABean.LevelInfoBean> dataList;
    private Context context;

    public AldanoAldanoDollarsRewardTierViewPagerAdapter(Context context){
        this.context = context;
    }

    /**
     * Only swaps the reference; the pager learns of the new pages only when the caller invokes
     * notifyDataSetChanged afterwards.
     */
    public void setDataList(List<AldanoPointsIndexResponseBean.DATABean.LevelInfoBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return (dataList==null)?0:dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflating with attachToRoot false and then calling addView lets the pager own the page;
        // returning the view makes it the key that destroyItem later removes.
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_rewards_tier_level_view_pager_item, container, false);
        ImageView image = (ImageView)itemView.findViewById(R.id.rewards_tier_level_item_imageview);
        ImageLoader.with(context).load(dataList.get(position).getLogo()).into(image);
        container.addView(itemView);
        return itemView;
    }

}
