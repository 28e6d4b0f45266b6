/*
 * Renders restaurant guide cards in a RecyclerView using one row type, bound by
 * RestaurantViewHolder. Each bind fills the name, a "price • distance" line, a "location •
 * cuisines" line, a rounded image, a menu button and a deals label. Each bind also reports an
 * exposure through the activity's trackContentClick. Tapping the menu button opens the only menu
 * directly, or shows a bottom dialog to pick one when there are several. The chosen menu's URL and
 * title are then dispatched as a notification bean.
 */
package com.aldano.bizsearch.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aldano.bizsearch.activity.AldanoRestaurantGuidesActivity;
import com.aldano.bizsearch.bean.AldanoRestaurantGuidesItemBean;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.shadow.ShadowFrameLayout;

import menu.DialogHelper;

import java.util.List;

import app.glide.ImageViewLoader;
import app.config.R;

import app.util.DisplayUtils;
import app.util.AppUtils;

public class AldanoRestaurantGuidesAdapter extends BaseRecycleAdapter<AldanoRestaurantGuidesItemBean> {

    /**
     * Serves as the context for image loading, drawables and the menu dialog, and receives
     * exposure tracking, so it must be set before any row is bound.
     */
    public AldanoRestaurantGuidesActivity activity;

    public AldanoRestaurantGuidesAdapter(AldanoRestaurantGuidesActivity activity) {
        this.activity = activity;
        // Registers view type 0 to RestaurantViewHolder, which is the only type
        // getDataItemViewType returns.
        registerViewHolder(0, this, RestaurantViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }


    @Override
    public void onViewAttachedToWindow(@NonNull CubeRecyclerViewAdapter.InnerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Data rows here are always type 0, so only rows the base adapter reports as 20000 or
        // above are stretched across every column.
        if (getItemViewType(holder.getLayoutPosition()) >= 20000) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The cast is guarded because setFullSpan exists only on
            // StaggeredGridLayoutManager.LayoutParams; under any other layout manager nothing
            // changes.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }


    public class RestaurantViewHolder extends BaseViewHolder<AldanoRestaurantGuidesItemBean> {

        private ImageView guidesRestaurantImageview;
        private ShadowFrameLayout menuShadowView;
        private TextView guidesRestaurantNameTextview;
        private TextView guidesRestaurantPriceDistanceTextview;
        private TextView tvGuidesRestaurantDeals;
        private TextView shopcardLocationCuisineTextview;

        private RestaurantViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_restaurant_guides_restaurant_item;
        }


        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            guidesRestaurantImageview = convertView.findViewById(R.id.guides_restaurant_image_imageview);
            menuShadowView = convertView.findViewById(R.id.guides_restaurant_menu_layout);
            TextView menuNameTextView = convertView.findViewById(R.id.guides_restaurant_menu_textview);
            guidesRestaurantNameTextview = convertView.findViewById(R.id.guides_restaurant_name_textview);
            guidesRestaurantPriceDistanceTextview = convertView.findViewById(R.id.guides_restaurant_price_distance_textview);
            shopcardLocationCuisineTextview = convertView.findViewById(R.id.guides_restaurant_location_cuisine_textview);
            tvGuidesRestaurantDeals = convertView.findViewById(R.id.tv_guides_restaurant_deals);

            AppUtils.setBold(true, menuNameTextView, guidesRestaurantNameTextview);

            // Image height is half the width of one grid column
            int w = DisplayUtils.getScreenWidth(AldanoBaseApplication.instance) - DisplayUtils.dpToPx(AldanoBaseApplication.instance, 48.0F);
            // Example: a 1080px screen at density 3 gives w = 1080 - 144 = 936, then w / 2 = 468
            // (integer division) and h = 234px.
            int h = (int) ((w / 2) * 0.5);

            // The height is fixed once per holder in customInit, not on every bind, so it follows
            // the screen width at the time the holder was created.
            RelativeLayout.LayoutParams imgLP2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            guidesRestaurantImageview.setLayoutParams(imgLP2);
        }


        @Override
        public void showData(int position, final AldanoRestaurantGuidesItemBean data) {

            guidesRestaurantNameTextview.setText(data.getRestaurant_name());

            // Example: price "$$" and distance "1.2km" give "$$ • 1.2km"; if both are empty the
            // line is hidden rather than left blank.
            String priceStr = getRestaurantTageStr(data.getPrice(), data.getDistance());
            if (TextUtils.isEmpty(priceStr)) {
                guidesRestaurantPriceDistanceTextview.setVisibility(View.GONE);
            } else {
                guidesRestaurantPriceDistanceTextview.setVisibility(View.VISIBLE);
                guidesRestaurantPriceDistanceTextview.setText(priceStr);
            }

            // At most one location and three cuisines are used, and the two groups are joined with
            // the same bullet rule as price and distance.
            String locationCuisineStr = getRestaurantTageStr(getLocations(data), getCuisines(data));
            if (TextUtils.isEmpty(locationCuisineStr)) {
                shopcardLocationCuisineTextview.setVisibility(View.GONE);
            } else {
                shopcardLocationCuisineTextview.setVisibility(View.VISIBLE);
                shopcardLocationCuisineTextview.setText(locationCuisineStr);
            }

            ImageViewLoader.loadRoundedImage(activity, data.getShow_pic(), guidesRestaurantImageview, new int[]{4, 4, 0, 0}, R.drawable.grid_placeholder_small);

            List<MenusArrayBean> menusArrayBeans = data.getMenus();
            if (menusArrayBeans == null || menusArrayBeans.isEmpty()) {
                // INVISIBLE rather than GONE keeps the button's space, so cards with and without
                // menus keep the same layout.
                menuShadowView.setVisibility(View.INVISIBLE);
            } else {
                menuShadowView.setVisibility(View.VISIBLE);
                // The listener is set again on each bind because holders are recycled, so the
                // lambda always captures the item currently shown.
                menuShadowView.setOnClickListener(v -> showMenus(data));
            }
            // 展示Deals
            showDealsInfo(data);


            // This runs on every bind, so a card that scrolls out and back into view is reported
            // again.
            activity.trackContentClick("Content_Expose", position, data);

        }


        /**
         * The title's visibility and the icon are set independently, so the icon is still applied
         * to the label while it is hidden.
         */
        private void showDealsInfo(AldanoRestaurantGuidesItemBean data) {
            String dealsPromoTitle = data.getDeals_promo_title();
            if (TextUtils.isEmpty(dealsPromoTitle)) {
                tvGuidesRestaurantDeals.setVisibility(View.GONE);
            } else {
                tvGuidesRestaurantDeals.setVisibility(View.VISIBLE);
                tvGuidesRestaurantDeals.setText(dealsPromoTitle);
            }


            // The icon is cleared explicitly in the other branch because a recycled holder would
            // otherwise keep the icon from a previous item.
            if (data.getHas_deals() == 1) {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bizsearch_icon_guides_red_deals);
                // setCompoundDrawables draws nothing without bounds, so they are taken from the
                // drawable's intrinsic width and minimum height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
                tvGuidesRestaurantDeals.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvGuidesRestaurantDeals.setCompoundDrawables(null, null, null, null);
            }
        }

        /**
         * When one part is empty only the other part is returned; an empty or null part is
         * never written.
         */
        private String getRestaurantTageStr(String price, String distance) {

            StringBuilder stringBuilder = new StringBuilder();
            // If either part is empty, the other is appended on its own: price "" with distance
            // "500m" gives "500m", and both empty gives "".
            if (TextUtils.isEmpty(price) || TextUtils.isEmpty(distance)) {
                stringBuilder.append(TextUtils.isEmpty(price) ? "" : price).append(TextUtils.isEmpty(distance) ? "" : distance);
            } else {
                stringBuilder.append(price).append(" • ").append(distance);
            }

            return stringBuilder.toString();
        }

        /**
         * The list is checked again here because this runs later on a click, not during the bind.
         */
        private void showMenus(final AldanoRestaurantGuidesItemBean data) {
            List<MenusArrayBean> menusArrayBeans = data.getMenus();
            if (menusArrayBeans == null || menusArrayBeans.isEmpty()) {
                return;
            }

            // A single menu skips the dialog and opens straight away.
            if (menusArrayBeans.size() == 1) {
                onMenuClick(menusArrayBeans.get(0));
            } else {
                DialogHelper.showMenusBottomDialog(activity, data.getMenus(), (view, position) -> {
                    // The list is read again when the callback fires, and positions past its
                    // current end are ignored.
                    if (position >= data.getMenus().size())
                        return;
                    MenusArrayBean menusArrayBean = data.getMenus().get(position);
                    onMenuClick(menusArrayBean);
                });
            }
        }


        /**
         * Builds a notification bean from the menu's URL and title, tagged with this page as its
         * source, and hands it to AldanoNotificationModel for dispatch.
         */
        private void onMenuClick(MenusArrayBean menusArrayBean) {
            String menusArrayBeanUrl = menusArrayBean.getUrl();
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", menusArrayBeanUrl);
            socialNotificationBean.setTitle(menusArrayBean.getTitle());
            socialNotificationBean.setSourceFrom("Restaurant Guide Page");
            AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
        }


        private String getCuisines(AldanoRestaurantGuidesItemBean data) {

            List<String> cuisineList = data.getCuisine();

            return stringSplicing(cuisineList, 3);
        }

        private String getLocations(AldanoRestaurantGuidesItemBean data) {

            List<String> locationList = data.getLocation();

            return stringSplicing(locationList, 1);
        }

        /**
         * Joins at most the first mlen entries with ", ". Example: ["Thai", "Japanese", "Korean",
         * "Fusion"] with mlen 3 gives "Thai, Japanese, Korean"; a null or empty list gives "".
         */
        private String stringSplicing(List<String> list, int mlen) {
            if (list == null || list.isEmpty()) {
                return "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {

                // With mlen 0 or below, the loop stops at once and the result is "".
                if (i >= mlen) {
                    break;
                }

                // The check is on the builder's text, not on the index, so an empty first entry
                // adds no leading separator: ["", "Thai"] gives "Thai".
                if (TextUtils.isEmpty(stringBuilder.toString())) {
                    stringBuilder.append(list.get(i));
                } else {
                    stringBuilder.append(", ").append(list.get(i));
                }
            }

            return stringBuilder.toString();
        }

    }
}
