/*
 * Supplies pages for a looping banner of restaurant guide items, passing the data, click listener
 * and looping flag straight to LoopPagerAdapter. Each page is built by createItemView, which fills
 * in the restaurant name, an optional deal line with an icon, a subtitle from buildSubtitle and a
 * picture loaded by ImageLoader.
 */
package com.aldano.bizsearch.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config.R;

import com.aldano.bizsearch.bean.AldanoRestaurantGuideBean;
import com.aldano.component.wigets.view.loopview.LoopPagerAdapter;

import java.util.List;

import app.glide.ImageLoader;

public class AldanoGuidesViewPagerAdapter extends LoopPagerAdapter<AldanoRestaurantGuideBean.DATABean.ResBean.BannerInfoBean.BannerItemListBean> {


    public AldanoGuidesViewPagerAdapter(List<AldanoRestaurantGuideBean.DATABean.ResBean.BannerInfoBean.BannerItemListBean> data,
                                       OnPageClickListener<AldanoRestaurantGuideBean.DATABean.ResBean.BannerInfoBean.BannerItemListBean> listener,
                                       boolean isLooping) {
        super(data, listener, isLooping);
    }

    /**
     * Joins the price, the first location and the first cuisine, skipping any that are empty and
     * putting " • " only between parts that are present. For example, price "$$", location
     * ["Downtown", "Harbour"] and no cuisine give "$$ • Downtown". A null bean gives null, and a
     * bean with none of the three gives empty text.
     */
    public final String buildSubtitle(AldanoRestaurantGuideBean.DATABean.ResBean.BannerInfoBean.BannerItemListBean bean) {
        if (bean == null) return null;
        
        StringBuilder subtitle = new StringBuilder();
        
        if (!TextUtils.isEmpty(bean.getPrice())) {
            subtitle.append(bean.getPrice());
        }
        
        List<String> location = bean.getLocation();
        if (location != null && !location.isEmpty()) {
            // Checking the builder's length rather than the price keeps a leading separator off
            // when the price was empty. For example, location ["Downtown"] alone gives "Downtown".
            if (subtitle.length() != 0) {
                subtitle.append(" • ");
            }
            subtitle.append(location.get(0));
        }
        
        List<String> category = bean.getCuisine();
        if (category != null && !category.isEmpty()) {
            if (subtitle.length() != 0) {
                subtitle.append(" • ");
            }
            subtitle.append(category.get(0));
        }
        
        return subtitle.toString();
    }

    @Override
    public View createItemView(AldanoRestaurantGuideBean.DATABean.ResBean.BannerInfoBean.BannerItemListBean data, int position, View convertView,
                        ViewGroup container) {
        Context context = container.getContext();

        // A new view is inflated on every call, and convertView is not read.
        View view = View.inflate(context, R.layout.bizsearch_item_res_guide_view_pager_layout, null);
        ImageView image = view.findViewById(R.id.restaurant_guide_view_pager_image);
        TextView tvRestaurantName = view.findViewById(R.id.tv_guide_restaurant_name);
        TextView tvRestaurantDealsInfo = view.findViewById(R.id.tv_guide_restaurant_deals_info);
        TextView tvRestaurantSubtitle = view.findViewById(R.id.tv_guide_restaurant_desc);
        
        String dealTitle = data.getDeals_promo_title();
        // An empty or null promo title hides the deal line entirely.
        if (TextUtils.isEmpty(dealTitle)) {
            tvRestaurantDealsInfo.setVisibility(View.GONE);
        } else {
            tvRestaurantDealsInfo.setVisibility(View.VISIBLE);
            tvRestaurantDealsInfo.setText(dealTitle);
        }
        
        // Only a has_deals value of exactly 1 adds the icon. Any other value leaves the deal line
        // without a drawable.
        if (data.getHas_deals() == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bizsearch_icon_guides_grey_deals);
            // setCompoundDrawables draws nothing without bounds, so they are set here from the
            // intrinsic width and the minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            tvRestaurantDealsInfo.setCompoundDrawables(drawable, null, null, null);
        } else {
            tvRestaurantDealsInfo.setCompoundDrawables(null, null, null, null);
        }
        
        tvRestaurantName.setText(data.getRestaurant_name());
        tvRestaurantSubtitle.setText(buildSubtitle(data));

        // The placeholder shows until the picture given by show_pic has loaded.
        ImageLoader.with(context).load(data.getShow_pic()).placeholder(R.drawable.collection_placeholder).into(image);
        return view;
    }
}
