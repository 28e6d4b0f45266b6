/*
 * Renders one dish as a vertical card: an image with rounded, center-cropped corners whose height
 * is derived from the screen width, a title, and a flex row holding a plain description followed
 * by clickable "#"-prefixed category tags. The constructors run initView, which inflates the
 * layout and finds the three child views that bindDish later fills from a
 * RestaurantDetailBean.Dish. The restaurant id set through setResUID is read only when a tag is
 * clicked. A click opens the dish collection page for that category and is reported to analytics
 * and restaurant tracking.
 */
package com.aldano.bizreservation.view.lovedishes;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.google.android.flexbox.FlexboxLayout;

import app.analytics2.AnalyticsTracker;
import app.json.DensityUtil;
import app.json.ScreenUtil;
import app.order.RestaurantTracking;
import app.share.FlutterRouter;


import java.util.HashMap;
import java.util.Map;

import app.glide.ImageLoader;
public class DishesItemView extends LinearLayout {
    /**
     * Restaurant id reported with tag clicks; it stays null unless setResUID runs before a tag is
     * clicked.
     */
    public String resUid;
    public ImageView imageView;
    public TextView titleView;
    public FlexboxLayout tagContainer;

    public DishesItemView(Context context) {
        this(context, null);
    }

    public DishesItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setResUID(String resUid){
        this.resUid = resUid;
    }
    public final void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.bizreservation_item_love_dishes, this);
        imageView = findViewById(R.id.iv_love_dishes_img);
        titleView = findViewById(R.id.tv_dishes_item_title);
        tagContainer = findViewById(R.id.flex_container);
        // Sizing runs once at construction from the full screen width, not from the width the
        // parent actually gives this view.
        adjustImageHeight();
    }

    // Image height is 4/7 of the screen width minus horizontal padding
    public final void adjustImageHeight() {
        int screenWidth = ScreenUtil.getScreenWidth();
        int padding = DensityUtil.dpToPx(32.0f);
        int imageWidth = screenWidth - padding;
        // For example, if dpToPx(32) gives 96 on a 1080-pixel-wide screen, the width is 984 and
        // the height is (int)(984 * 0.5714286) = 562.
        int imageHeight = (int) (imageWidth * 0.5714286f);
        // These params replace whatever size the inflated layout declared for the image.
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight));
    }

    public void bindDish(RestaurantDetailBean.Dish dish) {
        // The placeholder thumbnail below gets the same crop-then-round transform, so both images
        // have the same shape during the 300 ms cross-fade.
        RequestOptions imgOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dpToPx(4.0f)));
        DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300)
                .setCrossFadeEnabled(true)
                .build());

        ImageLoader.with(getContext()).load(dish.getImage_url())
                .apply(imgOptions)
                .transition(transitionOptions)
                .thumbnail(Glide.with(getContext())
                        .load(Integer.valueOf(R.drawable.collection_placeholder))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dpToPx(4.0f)))))
                .into(imageView);

        // An empty name leaves the inflated title text unchanged rather than clearing it.
        if (!TextUtils.isEmpty(dish.getName())) {
            titleView.setText(dish.getName());
        }
        // The description is added to the flex row before any category tags, so it always comes
        // first.
        if (!TextUtils.isEmpty(dish.getDescription())) {
            tagContainer.addView(createDescriptionView(dish.getDescription()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (dish.getCat_list() != null) {
            for (RestaurantDetailBean.Category item : dish.getCat_list()) {
                // Null categories and categories without a name are skipped, so no bare "#" tag is
                // shown.
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    TextView tag = createCategoryView("#" + item.getName());
                    tagContainer.addView(tag, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    item.getName();
                    // The lambda captures this iteration's category, so each tag reports its own
                    // id and name.
                    tag.setOnClickListener(v -> onCategoryClick(item, v));
                }
            }
        }
    }


    /**
     * Passes the category id and name to the Flutter DishesCollectionPage, then sends the click to
     * the general analytics event and to restaurant tracking together with resUid.
     */
    private void onCategoryClick(RestaurantDetailBean.Category category,View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aldano_selected_category_object_of", category);
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("category_id", category.getId());
        jsonObject.put("name", category.getName());
        FlutterRouter.openPageWithParams(getContext(), "DishesCollectionPage", jsonObject);
        trackClick(category.getName());
        RestaurantTracking.sendRestaurantDetailClick("Dish Tags",category.getName(),resUid,-1,null,null,null);
    }

    /**
     * Records a "Dish Tags" click on the restaurant detail page, with the tag name as the detail.
     */
    public final void trackClick(String detail) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", "Dish Tags");
        hashMap.put("detail", detail);
        AnalyticsTracker.trackEvent("Click_on_Restaurant_Detail_Page", hashMap);
    }

    /**
     * Grey 13sp text with 3dp right padding, which spaces it from the first tag in the flex row.
     */
    public final TextView createDescriptionView(String des){
        TextView tagView = new TextView(getContext());
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tagView.setPadding(0, 0, DensityUtil.dpToPx(3.0f), 0);
        tagView.setTextColor(getContext().getResources().getColor(R.color.aldanoDark2));
        tagView.setText(des);
        return tagView;
    }
    /**
     * Bold 13sp text with 6dp right padding, which spaces neighbouring tags apart within the flex
     * row.
     */
    public final TextView createCategoryView(String tag) {
        TextView tagView = new TextView(getContext());
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tagView.setPadding(0, 0, DensityUtil.dpToPx(6.0f), 0);
        tagView.setTextColor(getContext().getResources().getColor(R.color.aldanoBlurPle));
        tagView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tagView.setText(tag);
        return tagView;
    }
}
