/*
 * Shows one titled paragraph of restaurant description as a vertically centered row with 16 dp top
 * and bottom padding.
 */
package com.aldano.bizreservation.view;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.json.DensityUtil;

import com.aldano.component.basiclib.bean.RestaurantDetailBean;


public class RestaurantDesItemView extends RelativeLayout {

    public TextView titleView, contentView;

    public RestaurantDesItemView(Context context) {
        this(context, null);
    }

    public RestaurantDesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dpToPx(16);
        setPadding(0, padding, 0, padding);
        // Inflation attaches the layout as children of this view, so initViews can find the two
        // text views only after this call.
        inflate(context, R.layout.bizreservation_restaurant_detail_info_item_view, this);
        initViews();
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
    }

    public void bindDescription(RestaurantDetailBean.RestaurantDescBean descBean) {
        // Both texts come straight from the bean. This works only after construction, once
        // initViews has set the views.
        titleView.setText(descBean.getTitle());
        contentView.setText(descBean.getContent());
    }
}
