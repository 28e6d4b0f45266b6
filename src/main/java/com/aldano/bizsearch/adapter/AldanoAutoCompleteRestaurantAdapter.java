/*
 * Binds restaurant search suggestions into a list that mixes restaurant rows and section-title
 * rows. Items whose native data type is "section_title" get type 1 and SectionViewHolder; all
 * others get type 0 and RestaurantViewHolder. A restaurant row loads a rounded, center-cropped
 * logo with a cross-fade, builds a cuisine and location summary through the static
 * buildDescription and appendLocations helpers, toggles delivery and deals tags, and reports an
 * exposure event to the owning activity. The Glide options are built once in the constructor and
 * shared by every row.
 */
package com.aldano.bizsearch.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.bizsearch.activity.AldanoAutoCompleteActivity;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.SelectCuisineViewGroup;

import java.util.List;

import app.glide.ImageLoader;
import app.glide.GlideRequest;
import app.config.R;

import app.json.DensityUtil;

public class AldanoAutoCompleteRestaurantAdapter extends BaseRecycleAdapter<AldanoDeliveryListBean.ResBean>{

    /**
     * Receives the exposure tracking calls made on each restaurant bind.
     */
    public AldanoAutoCompleteActivity activity;
    public DrawableTransitionOptions transitionOptions;
    public RequestOptions requestOptions;

    public AldanoAutoCompleteRestaurantAdapter(AldanoAutoCompleteActivity activity){
        this.activity = activity;
        registerViewHolder(0, this, RestaurantViewHolder.class);
        registerViewHolder(1, this, SectionViewHolder.class);
        // Center-crop runs before the 8dp corner rounding, so the corners are cut on the already
        // cropped image.
        requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(8.0F)));
        // The cross-fade lasts 300 ms, and enabling it also fades the previous image out instead
        // of drawing the new one over it.
        transitionOptions = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build());
        setHasStableIds(true);
    }

    @Override
    public int getDataItemViewType(int position) {
        AldanoDeliveryListBean.ResBean item = getItem(position);

        String nativeDataType = item.getNativeDataType();
        if(TextUtils.equals(nativeDataType, "section_title")){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class RestaurantViewHolder extends BaseViewHolder<AldanoDeliveryListBean.ResBean> {
        private ImageView restaurantLogoImageview;
        private TextView restaurantNameTextview;
        private TextView restaurantDescTextview;
        private SelectCuisineViewGroup restaurantTagLayout;
        private TextView restaurantSupportDeliveryTextview;
        private TextView restaurantSupportDealsTextview;

        private RestaurantViewHolder() {
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            restaurantLogoImageview = itemView.findViewById(R.id.restaurant_logo_imageview);
            restaurantNameTextview = itemView.findViewById(R.id.restaurant_name_textview);
            restaurantDescTextview = itemView.findViewById(R.id.restaurant_desc_textview);
            restaurantTagLayout = itemView.findViewById(R.id.restaurant_tag_layout);
            restaurantSupportDeliveryTextview =  itemView.findViewById(R.id.restaurant_support_delivery_textview);
            restaurantSupportDealsTextview =  itemView.findViewById(R.id.restaurant_support_deals_textview);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_auto_complete_restaurant;
        }

        @Override
        public void showData(final int position, final AldanoDeliveryListBean.ResBean data) {
            //图片信息
            Context context = restaurantLogoImageview.getContext();
            String logoUrl = data.getImage_url();
            // When image_url is null or empty, the item's url field is loaded instead.
            logoUrl = TextUtils.isEmpty(logoUrl) ? data.getUrl() : logoUrl;
            GlideRequest<Drawable> drawableRequestBuilder =ImageLoader.with(context)
                    .load(logoUrl).apply(requestOptions).transition(transitionOptions);
            // The placeholder resource loads as a thumbnail with the same crop and rounding, so
            // the row shows a rounded placeholder until the logo arrives.
            drawableRequestBuilder
                            .thumbnail(Glide.with(context)
                                        .load(R.drawable.collection_placeholder).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(8.0F))))

                            ).into(restaurantLogoImageview);
            restaurantNameTextview.setText(data.getRestaurant_name());

            String descInfo = buildDescription(data);
            // An empty summary hides the line with GONE so it takes no space. VISIBLE is set again
            // because a recycled row may have been hidden for an earlier item.
            if(TextUtils.isEmpty(descInfo)) {
                restaurantDescTextview.setVisibility(View.GONE);
            }else {
                restaurantDescTextview.setVisibility(View.VISIBLE);
                restaurantDescTextview.setText(descInfo);
            }
            //tag信息
            showSupportDeliveryView(data);
            showSupportDealsView(data);
            // This must run after both tag updates, because the layout is hidden only when neither
            // tag view is attached to it.
            restaurantTagLayout.setVisibility(restaurantTagLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);

            // Every bind sends one exposure event, including a rebind of the same row after
            // scrolling. Items typed "auto_complete" go to the autocomplete tracker and all others
            // to the presearch tracker.
            if(TextUtils.equals(data.getNativeDataType(), "auto_complete")) {
                activity.trackAutocompleteClick("Autocomplete_Expose", data, position);
            }else {
                activity.trackPresearchClick("Presearch_Expose", data, position);
            }
        }

        private void showSupportDeliveryView(AldanoDeliveryListBean.ResBean item){
            //delivery标识显示
            List<String> list = item.getVendor_type();
            if (list!=null && list.contains("delivery")) {
                // The parent check stops the tag from being added twice, which would throw because
                // a view can have only one parent. Index 0 keeps delivery ahead of deals.
                if(restaurantSupportDeliveryTextview.getParent() == null){
                    restaurantTagLayout.addView(restaurantSupportDeliveryTextview, 0);
                }
            } else {
                // Removing a view that is not a child has no effect, so an absent tag needs no
                // check here.
                restaurantTagLayout.removeView(restaurantSupportDeliveryTextview);
            }
        }

        private void showSupportDealsView(AldanoDeliveryListBean.ResBean item){
            //Deals标识显示
            List<String> list = item.getVendor_type();
            if (list!=null && list.contains("deals")) {
                if(restaurantSupportDealsTextview.getParent() == null) {
                    restaurantTagLayout.addView(restaurantSupportDealsTextview);
                }
            } else {
                restaurantTagLayout.removeView(restaurantSupportDealsTextview);
            }
        }
    }

    public class SectionViewHolder extends  BaseViewHolder<AldanoDeliveryListBean.ResBean>{

        private TextView titleTextView;

        private SectionViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_autocomplete_restaurant_section;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            // The section layout's root is the title TextView itself.
            titleTextView = (TextView)itemView;
        }

        @Override
        public void showData(int position,AldanoDeliveryListBean.ResBean data) {
            // Section titles are carried in the restaurant name field.
            titleTextView.setText(data.getRestaurant_name());
        }
    }

    public static String buildDescription(AldanoDeliveryListBean.ResBean data){
        StringBuilder descInfo = new StringBuilder();
        if (data.getCuisines ()!= null && !data.getCuisines().isEmpty()) {
            List<String> cuisines = data.getCuisines();
            // The i <= 2 bound allows indexes 0 to 2, so at most three cuisines are listed: [Thai,
            // Sushi, Ramen, Pho] gives "Thai, Sushi, Ramen".
            for (int i = 0; i < cuisines.size() && i <= 2; i++) {
                if (i > 0) {
                    descInfo.append(", ");
                }
                descInfo.append(cuisines.get(i));
            }
        }
        appendLocations(data, descInfo);
        return descInfo.toString();
    }

    public static void appendLocations(AldanoDeliveryListBean.ResBean data, StringBuilder descInfo){
        List<String> locations = data.getLocations();
        if(locations != null && !locations.isEmpty()) {
            // The bullet separator is added only when cuisine text came first, so a row with no
            // cuisines starts directly with its location.
            if (!TextUtils.isEmpty(descInfo)) {
                descInfo.append(" • ");
            }
            // At most two locations are taken: cuisines [Thai] with locations [Central, Soho,
            // Admiralty] yields "Thai • Central, Soho".
            for (int j = 0; j < locations.size() && j < 2; j++) {
                if (j > 0) {
                    descInfo.append(", ");
                }
                descInfo.append(locations.get(j));
            }
        }
    }
}
