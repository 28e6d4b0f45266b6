/*
 * Builds the dishes section of a restaurant detail page: a header title above a vertical stack of
 * DishesItemView cards. bindDishes sets the title and creates and binds one card per non-null
 * dish, passing the restaurant id so each card can report its tag clicks. It also joins every
 * dish's category string and sends the result as a single analytics view event.
 */
package com.aldano.bizreservation.view.lovedishes;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics2.AnalyticsTracker;
import app.json.DensityUtil;

import com.aldano.component.basiclib.bean.RestaurantDetailBean;


import java.util.HashMap;

public class LoveDishesView extends LinearLayout {
    public TextView titleView;

    public LoveDishesView(Context context) {
        this(context, null);
    }

    public LoveDishesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.inflate(context, R.layout.bizreservation_layout_love_dishes, this);
        titleView = findViewById(R.id.tv_dishes_title);
    }

    /**
     * The same tag_exist map is sent through both tracking calls under one event name.
     */
    public final void trackTagExist(String tagNames){
        HashMap<String,Object> map = new HashMap<>();
        map.put("tag_exist",tagNames);
        AnalyticsTracker.trackEvent("View_Restaurant_Detail_Page",map);
        AnalyticsTracker.trackMoEngageEvent("View_Restaurant_Detail_Page",map);
    }

    public void bindDishes(RestaurantDetailBean.DishesBean dishesBean,String resUID) {
        if (!TextUtils.isEmpty(dishesBean.getTitle())) {
            titleView.setText(dishesBean.getTitle());
        }
        if (dishesBean.getDish() != null) {
            StringBuilder builder = new StringBuilder();
            for (RestaurantDetailBean.Dish dish : dishesBean.getDish()) {
                if (dish != null) {
                    DishesItemView itemView = new DishesItemView(getContext());
                    itemView.setResUID(resUID);
                    itemView.bindDish(dish);
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // The 16dp top margin also separates the first card from the header title.
                    lp.topMargin = DensityUtil.dpToPx(16.0f);
                    addView(itemView, lp);
                    // Category strings are appended with no separator added here.
                    builder.append(dish.getCatListStr());
                }
            }
            // Sent once per bind, with an empty string if no dish is non-null; a null dish list
            // sends nothing.
            trackTagExist(builder.toString());
        }
    }
}
