/*
 * Renders the home recommendation feed. Each section bean picks a view holder from its numeric
 * type_style, and most holders show the section's type_content map as a nested horizontal or grid
 * list. Every tap, whether on an inner card or a see-more control, ends in
 * onRecyclerViewItemClickListener. That method records a tracking event for card taps, then hands
 * the card's or section's link to the notification handler to open a screen. Each holder keeps the
 * outer position it was last bound to, so its click callbacks can find the section again through
 * getDataItem. The Facebook section depends on the cached login's Facebook ID and can ask the host
 * to link an account through the registered listener.
 */
package com.aldano.gui.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.activity.AldanoWhatsHappeningActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.adapter.baseRecycleAdapter.CubeRecyclerViewAdapter;
import com.aldano.gui.bean.AldanoRecommendRestaurantsBean;
import com.aldano.gui.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.gui.bean.SocialNotificationBean;
import com.aldano.gui.interfaces.HomeRecommendRecyclerViewClickListener;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.SpaceItemDecoration;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐适配器
 */

public class AldanoHomeRecommendAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsBean> {
    /**
     * These values are compared with the section's type_style parsed as an int.
     * getDataItemViewType returns the parsed number directly, so the string "2" selects
     * HORIZONTAL_VIEW_TYPE. mixpanelItemClick and goToActivity compare type_style against the same
     * numbers.
     */
    private final int HORIZONTAL_VIEW_TYPE = 2;
    private final int BANNER_VIEW_TYPE = 3;
    private final int GRID_VIEW_TYPE = 1;
    private final int FACEBOOK_VIEW_TYPE = 4;
    private final int SIMILIAR_TO_VIEW_TYPE = 5;

    /**
     * Host callback for the Facebook link button. It stays null until
     * setHomeRecommendRecyclerViewClickListener is called, and until then taps on that button do
     * nothing.
     */
    HomeRecommendRecyclerViewClickListener homeRecommendRecyclerViewClickListener;
    /**
     * Used as the context for layout managers, nested adapters, fonts, strings, image loading and
     * starting screens. It also supplies the cached login that the Facebook section checks.
     */
    private AldanoBaseActivity baseActivity;

    /**
     * Maps each view type to a holder class; type 1 (GRID_VIEW_TYPE) is drawn by
     * DiscoverHorizontalViewHolder. The holders are non-static inner classes, so each needs this
     * adapter as its enclosing instance, which is also how they reach baseActivity and
     * getDataItem.
     */
    public AldanoHomeRecommendAdapter(AldanoBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        setViewHolderClass(GRID_VIEW_TYPE, this, DiscoverHorizontalViewHolder.class);
        setViewHolderClass(HORIZONTAL_VIEW_TYPE, this, HorizontalViewHolder.class);
        setViewHolderClass(BANNER_VIEW_TYPE, this, BannerViewHolder.class);
        setViewHolderClass(FACEBOOK_VIEW_TYPE, this, FaceBookHorizontalViewHolder.class);
        setViewHolderClass(SIMILIAR_TO_VIEW_TYPE, this, HorizontalSimilarViewHolder.class);
    }

    /**
     * An empty type_style falls back to the banner layout, and so does a non-numeric one, which is
     * logged. Any other number is returned unchanged. Traces: "" gives 3, "abc" gives 3 with a
     * logged exception, "5" gives 5 (the similar-to layout).
     */
    @Override
    protected int getDataItemViewType(int position) {
        AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean = getDataItem(position);
        String type_style = aldanoRecommendRestaurantsBean.getType_style();
        int viewType;
        if (TextUtils.isEmpty(type_style)) {
            viewType = BANNER_VIEW_TYPE;
        } else {
            try {
                viewType = Integer.parseInt(type_style);
            } catch (NumberFormatException e) {
                viewType = BANNER_VIEW_TYPE;
                LogUtils.exception(e);
            }
        }
        return viewType;
    }

    /**
     * Section with a title, a description, an optional section title and a horizontal card list;
     * it is registered for type_style 5.
     */
    public class HorizontalSimilarViewHolder extends BaseViewHolder<AldanoRecommendRestaurantsBean> {

        private AldanoHomeRecommendHorizontalAdapter aldanoHomeRecommendHorizontalAdapter;
        private RecyclerView horizontalSimilarTypeRecyclerView;
        private TextView horizontalTitleSimilarTextView;
        private TextView horizontalSimilarTextView;
        private TextView horizontalSimilarDescTextView;
        /**
         * Outer adapter position of the bound section, set in showData.
         * HorizontalSimilarViewHolderClickListener is a separate top-level class that reads this
         * field, so it cannot be private.
         */
        int parentPosition;

        /**
         * Builds the views and the nested horizontal list here, so showData only has to replace
         * the list's data.
         */
        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            horizontalTitleSimilarTextView = (TextView) itemView.findViewById(R.id.fragment_home_horizontal_type_similar_title_textview);
            horizontalSimilarTextView = (TextView) itemView.findViewById(R.id.fragment_home_horizontal_type_similar_textview);
            horizontalSimilarDescTextView = (TextView) itemView.findViewById(R.id.fragment_home_horizontal_type_similar_description_textview);
            horizontalSimilarTypeRecyclerView = itemView.findViewById(R.id.fragment_home_horizontal_type_similar_recyclerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalSimilarTypeRecyclerView.setLayoutManager(linearLayoutManager);
            aldanoHomeRecommendHorizontalAdapter = new AldanoHomeRecommendHorizontalAdapter(baseActivity);
            horizontalSimilarTypeRecyclerView.setAdapter(aldanoHomeRecommendHorizontalAdapter);
            aldanoHomeRecommendHorizontalAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    AldanoRecommendRestaurantsTypeContentItemBean dataItem = aldanoHomeRecommendHorizontalAdapter.getDataItem(position);
                    // Card positions are recorded 1-based for tracking, so tapping the third card
                    // (index 2) stores 3. The section is then found again through parentPosition.
                    dataItem.setPosition(position + 1);
                    onRecyclerViewItemClickListener(parentPosition, dataItem, false);
                }
            });
            // Keeping the inner list out of touch-mode focus and out of nested scrolling leaves
            // vertical scrolling to the outer list.
            horizontalSimilarTypeRecyclerView.setFocusableInTouchMode(false);
            horizontalSimilarTypeRecyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_horizontal_similiar_to_layout;
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean) {
            this.parentPosition = position;
            horizontalTitleSimilarTextView.setText(aldanoRecommendRestaurantsBean.getType_name());
            horizontalSimilarDescTextView.setText(aldanoRecommendRestaurantsBean.getType_describe());
            String section_title = aldanoRecommendRestaurantsBean.getSection_title();
            // An empty section title uses INVISIBLE rather than GONE, so the label keeps its space
            // and the layout does not shift between sections.
            if (TextUtils.isEmpty(section_title)) {
                horizontalSimilarTextView.setVisibility(View.INVISIBLE);
            } else {
                horizontalSimilarTextView.setVisibility(View.VISIBLE);
                horizontalSimilarTextView.setText(section_title);
            }

            // Copies the map's values, in the map's own iteration order, into a new list that the
            // inner adapter then owns.
            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_contentDTO = aldanoRecommendRestaurantsBean.getType_content();
            final List<AldanoRecommendRestaurantsTypeContentItemBean> type_content_list = new ArrayList<>(type_contentDTO.values());

            aldanoHomeRecommendHorizontalAdapter.setList(type_content_list);
            aldanoHomeRecommendHorizontalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示 facebook
     */
    public class FaceBookHorizontalViewHolder extends BaseViewHolder<AldanoRecommendRestaurantsBean> {

        private AldanoHomeRecommendFaceBookHorizontalAdapter aldanoHomeRecommendHorizontalAdapter;
        private RecyclerView faceBookHorizontalRecyclerView;
        private TextView faceBookHorizontalTitleTextView;
        private TextView faceBookHorizontalDescTextView;
        private TextView faceBookHorizontalFaceBookLinkTextView;
        private int parentPosition;

        /**
         * The link button calls the host's linkFaceBook only when a listener is registered. Card
         * taps here do not set a 1-based position before being reported, so tracking sees whatever
         * position the card bean already carries.
         */
        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            faceBookHorizontalTitleTextView = (TextView) itemView.findViewById(R.id.fragment_home_facebook_horizontal_type_title_textview);
            faceBookHorizontalDescTextView = (TextView) itemView.findViewById(R.id.fragment_home_facebook_horizontal_type_description_textview);
            faceBookHorizontalRecyclerView = itemView.findViewById(R.id.fragment_home_facebook_horizontal_type_recyclerview);
            faceBookHorizontalFaceBookLinkTextView = itemView.findViewById(R.id.fragment_home_facebook_link_textview);
            // Clears every compound drawable the layout gives the link text, so it shows text
            // only.
            faceBookHorizontalFaceBookLinkTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            AldanoUtils.applyFont(baseActivity, faceBookHorizontalFaceBookLinkTextView, R.font.opensans_semibold);


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            faceBookHorizontalRecyclerView.setLayoutManager(linearLayoutManager);

            aldanoHomeRecommendHorizontalAdapter = new AldanoHomeRecommendFaceBookHorizontalAdapter(baseActivity);
            faceBookHorizontalRecyclerView.setAdapter(aldanoHomeRecommendHorizontalAdapter);
            aldanoHomeRecommendHorizontalAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    AldanoRecommendRestaurantsTypeContentItemBean dataItem = aldanoHomeRecommendHorizontalAdapter.getDataItem(position);
                    onRecyclerViewItemClickListener(parentPosition, dataItem, false);
                }
            });

            faceBookHorizontalFaceBookLinkTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeRecommendRecyclerViewClickListener != null) {
                        homeRecommendRecyclerViewClickListener.linkFaceBook();
                    }
                }
            });
            faceBookHorizontalRecyclerView.setFocusableInTouchMode(false);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_facebook_horizontal_type_item;
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean) {
            // A linked account shows the card list and hides the link button; the description
            // falls back to fragment_home_facebook_item_recently_tip. Without a link the list is
            // hidden, the button is shown and the description falls back to
            // fragment_home_facebook_item_login_tip.
            this.parentPosition = position;
            faceBookHorizontalTitleTextView.setText(aldanoRecommendRestaurantsBean.getType_name());
            String type_describe = aldanoRecommendRestaurantsBean.getType_describe();
            if (isLinkFaceBook()) {
                faceBookHorizontalFaceBookLinkTextView.setVisibility(View.GONE);
                faceBookHorizontalRecyclerView.setVisibility(View.VISIBLE);
                faceBookHorizontalDescTextView.setText(TextUtils.isEmpty(type_describe) ? baseActivity.getString(R.string.fragment_home_facebook_item_recently_tip) : type_describe);
                // The card list is refreshed only on the linked branch, so an unlinked bind leaves
                // the earlier data in the hidden list.
                Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_contentDTO = aldanoRecommendRestaurantsBean.getType_content();
                final List<AldanoRecommendRestaurantsTypeContentItemBean> type_content_list = new ArrayList<>(type_contentDTO.values());

                aldanoHomeRecommendHorizontalAdapter.setList(type_content_list);
                aldanoHomeRecommendHorizontalAdapter.notifyDataSetChanged();
            } else {
                faceBookHorizontalDescTextView.setText(TextUtils.isEmpty(type_describe) ? baseActivity.getString(R.string.fragment_home_facebook_item_login_tip) : type_describe);
                faceBookHorizontalFaceBookLinkTextView.setVisibility(View.VISIBLE);
                faceBookHorizontalRecyclerView.setVisibility(View.GONE);
            }

        }

        /**
         * Treated as linked when the cached login's Facebook ID is neither empty nor "0". For
         * example, "0" gives false and "123" gives true.
         */
        private boolean isLinkFaceBook() {
            String facebookID = baseActivity.getUserLoginCache().getFacebookID();
            return !TextUtils.isEmpty(facebookID) && !TextUtils.equals("0", facebookID);
        }
    }

    /**
     * Full-width image showing only the entry keyed "1" in type_content. It is used for type_style
     * 3 and for any empty or non-numeric type_style.
     */
    public class BannerViewHolder extends BaseViewHolder<AldanoRecommendRestaurantsBean> {
        private ImageView bannerImageView;
        private int parentPosition;
        private DrawableTransitionOptions drawableTransitionOptions;

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            bannerImageView = itemView.findViewById(R.id.fragment_home_banner_image);

            int screenWidth = ViewUtils.getScreenWidth(baseActivity);
            // The height keeps a 2.05:1 width-to-height ratio. For example, a 1080-pixel-wide
            // screen gives 1080 / 2.05 = 526.8, cast down to 526.
            bannerImageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / 2.05)));
            bannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the section up again through parentPosition and, when the map exists,
                    // reports its "1" entry as a card tap. If that entry is null,
                    // mixpanelItemClick returns early and goToActivity finds no link, so nothing
                    // opens.
                    AldanoRecommendRestaurantsBean dataItem = getDataItem(parentPosition);
                    Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_content = dataItem.getType_content();
                    if (type_content != null) {
                        onRecyclerViewItemClickListener(parentPosition, type_content.get("1"), false);//轮播展示只取第一个元素
                    }
                }
            });
            // One cross-fade option object per holder, reused for every image load.
            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_banner_type_item;
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean) {
            this.parentPosition = position;
            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_contentDTO = aldanoRecommendRestaurantsBean.getType_content();
            // With no "1" entry the placeholder drawable itself is loaded. Otherwise the entry's
            // image URL is loaded, with the same placeholder shown until it arrives.
            AldanoRecommendRestaurantsTypeContentItemBean restaurantsTypeContentItemBean = type_contentDTO.get("1");
            if (restaurantsTypeContentItemBean == null) {
                ImageLoader.with(baseActivity).load(R.drawable.restaurant_placeholder).transition(drawableTransitionOptions).into(bannerImageView);
            } else {
                ImageLoader.with(baseActivity).load(restaurantsTypeContentItemBean.getImg_url()).transition(drawableTransitionOptions).placeholder(R.drawable.restaurant_placeholder).into(bannerImageView);
            }
        }
    }

    /**
     * Titled horizontal card list with a description; it is registered for type_style 2.
     */
    public class HorizontalViewHolder extends BaseViewHolder<AldanoRecommendRestaurantsBean> {

        private AldanoHomeRecommendHorizontalAdapter aldanoHomeRecommendHorizontalAdapter;
        private RecyclerView horizontalTypeRecyclerView;
        private TextView horizontalTitleTextView;
        private TextView horizontalDescTextView;
        /**
         * Package-visible because HorizontalViewHolderClickListener reads it when clicked, so it
         * always reflects the section this holder was last bound to.
         */
        int parentPosition;

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            horizontalTitleTextView = (TextView) itemView.findViewById(R.id.fragment_home_horizontal_type_title_textview);
            horizontalDescTextView = (TextView) itemView.findViewById(R.id.fragment_home_horizontal_type_description_textview);
            horizontalTypeRecyclerView = itemView.findViewById(R.id.fragment_home_horizontal_type_recyclerview);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalTypeRecyclerView.setLayoutManager(linearLayoutManager);

            aldanoHomeRecommendHorizontalAdapter = new AldanoHomeRecommendHorizontalAdapter(baseActivity);
            horizontalTypeRecyclerView.setAdapter(aldanoHomeRecommendHorizontalAdapter);
            aldanoHomeRecommendHorizontalAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    AldanoRecommendRestaurantsTypeContentItemBean dataItem = aldanoHomeRecommendHorizontalAdapter.getDataItem(position);
                    dataItem.setPosition(position + 1);
                    onRecyclerViewItemClickListener(parentPosition, dataItem, false);
                }
            });
            horizontalTypeRecyclerView.setFocusableInTouchMode(false);
            horizontalTypeRecyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_horizontal_type_item;
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean) {
            this.parentPosition = position;
            horizontalTitleTextView.setText(aldanoRecommendRestaurantsBean.getType_name());
            horizontalDescTextView.setText(aldanoRecommendRestaurantsBean.getType_describe());

            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_contentDTO = aldanoRecommendRestaurantsBean.getType_content();
            final List<AldanoRecommendRestaurantsTypeContentItemBean> type_content_list = new ArrayList<>(type_contentDTO.values());

            aldanoHomeRecommendHorizontalAdapter.setList(type_content_list);
            aldanoHomeRecommendHorizontalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示网格
     */
    public class GridViewHolder extends BaseViewHolder<AldanoRecommendRestaurantsBean> {

        private AldanoHomeRecommendGridAdapter aldanoHomeRecommendGridAdapter;
        private RecyclerView gridTypeRecyclerView;
        private TextView gridTitleTextView;
        private int parentPosition;

        /**
         * Sets up a two-column grid. Cells are spaced by a SpaceItemDecoration built from 9dp
         * converted to pixels and a span count of 2, and the title uses the montserrat semibold
         * font.
         */
        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            gridTitleTextView = (TextView) itemView.findViewById(R.id.fragment_home_grid_title_textview);
            gridTypeRecyclerView = itemView.findViewById(R.id.fragment_home_grid_type_recyclerview);

            AldanoUtils.applyFont(baseActivity, gridTitleTextView, R.font.montserrat_semibold);

            aldanoHomeRecommendGridAdapter = new AldanoHomeRecommendGridAdapter(baseActivity);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 2);

            gridTypeRecyclerView.setLayoutManager(gridLayoutManager);
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ViewUtils.dp2Px(baseActivity, 9f), 2);
            gridTypeRecyclerView.addItemDecoration(spaceItemDecoration);

            gridTypeRecyclerView.setAdapter(aldanoHomeRecommendGridAdapter);
            aldanoHomeRecommendGridAdapter.notifyDataSetChanged();
            aldanoHomeRecommendGridAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    AldanoRecommendRestaurantsTypeContentItemBean dataItem = aldanoHomeRecommendGridAdapter.getDataItem(position);
                    // The same 1-based position rule as the horizontal lists applies, so the first
                    // grid cell is tracked as position 1.
                    dataItem.setPosition(position + 1);
                    onRecyclerViewItemClickListener(parentPosition, dataItem, false);
                }
            });
            gridTypeRecyclerView.setFocusableInTouchMode(false);
            gridTypeRecyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_grid_type_item;
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean) {
            this.parentPosition = position;
            gridTitleTextView.setText(aldanoRecommendRestaurantsBean.getType_name());

            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_contentDTO = aldanoRecommendRestaurantsBean.getType_content();
            final List<AldanoRecommendRestaurantsTypeContentItemBean> type_content_list = new ArrayList<>(type_contentDTO.values());
            // Handing over the list is wrapped, so an exception while rebinding the grid is logged
            // instead of escaping showData.
            try {
                aldanoHomeRecommendGridAdapter.setList(type_content_list);
                aldanoHomeRecommendGridAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.exception(e);
            }

        }
    }

    /**
     * Entry point for every tap. It fetches the section at parentPosition, tracks only card taps
     * (isSeeMore false) and then navigates. itemBean is null for see-more taps and for a banner
     * with no "1" entry.
     */
    public void onRecyclerViewItemClickListener(int parentPosition, AldanoRecommendRestaurantsTypeContentItemBean itemBean, boolean isSeeMore) {
        AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean = getDataItem(parentPosition);

        // track
        if(!isSeeMore){
            mixpanelItemClick(itemBean, aldanoRecommendRestaurantsBean);
        }

        goToActivity(itemBean, isSeeMore, aldanoRecommendRestaurantsBean);
    }

    /**
     * Builds the event properties. module_type and position come from type_style: 1 gives
     * "Squares", 2 gives "Slider", and 3 gives "Banners" with position 0. Other numbers add
     * neither key. A non-numeric or null type_style is printed and skipped, and the title keys are
     * still added.
     */
    private void mixpanelItemClick(AldanoRecommendRestaurantsTypeContentItemBean clickedItem, AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean) {
        if (clickedItem == null || aldanoRecommendRestaurantsBean == null) return;

        Map<String, Object> eventLocation = new HashMap<>();
        try {

            // Integer.valueOf throws NumberFormatException for null as well as for non-numeric
            // text, so a missing type_style also lands in the catch. The == checks unbox the
            // Integer.
            Integer type_style = Integer.valueOf(aldanoRecommendRestaurantsBean.getType_style());
            if (type_style == 1) {
                eventLocation.put("module_type", "Squares");
                eventLocation.put("position", clickedItem.getPosition());
            } else if (type_style == 2) {
                eventLocation.put("module_type", "Slider");
                eventLocation.put("position", clickedItem.getPosition());
            } else if (type_style == 3) {
                eventLocation.put("module_type", "Banners");
                eventLocation.put("position", 0);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        final String mixpanelModuleTitle = aldanoRecommendRestaurantsBean.getType_name();
        if(!TextUtils.isEmpty(mixpanelModuleTitle)) {
            eventLocation.put("module_title", mixpanelModuleTitle);
        }

        final String mixpanelTitle = clickedItem.getTitle();
        if(!TextUtils.isEmpty(mixpanelTitle)) {
            eventLocation.put("title", mixpanelTitle);
        }
        // The same map is stored through Tracking.setEventLocationList and then sent as the
        // properties of the "Discover_Click" event. An empty module name or card title just leaves
        // that key out.
        Tracking.setEventLocationList(eventLocation);
        Tracking.report("Discover_Click",eventLocation);
    }

    /**
     * See-more taps use the section's see_more_action only when it is a JSON primitive; JSON
     * objects, arrays and JSON null are ignored. Card taps use the card's own link. Any exception,
     * such as a link that cannot be parsed as JSON, is logged, and the tap opens nothing.
     */
    private void goToActivity(AldanoRecommendRestaurantsTypeContentItemBean clickedItem, boolean isSeeMore, AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean) {
        try {
            JsonElement see_more_action = aldanoRecommendRestaurantsBean.getSee_more_action();

            String link = null;
            if (isSeeMore) {
                // See-more on a Facebook section ignores see_more_action and always opens
                // AldanoWhatsHappeningActivity.
                if (TextUtils.equals(String.valueOf(FACEBOOK_VIEW_TYPE), aldanoRecommendRestaurantsBean.getType_style())) {
                    // facebook到跳转到wtf
                    Intent intent = new Intent(baseActivity, AldanoWhatsHappeningActivity.class);
                    baseActivity.startActivity(intent);
                    return;
                }
                if (see_more_action != null && !see_more_action.isJsonNull() && see_more_action.isJsonPrimitive()) {
                    link = see_more_action.getAsString();
                }
            } else {
                if (clickedItem != null) {
                    link = clickedItem.getLink();
                }
            }
            if (!TextUtils.isEmpty(link)) {
                // A non-empty link is passed through removeActionLinker and parsed into a
                // SocialNotificationBean. It is marked with source "Discover Page" before
                // handleNotification opens the target screen.
                final String actionLink = AldanoNotificationModel.removeActionLinker(link);
                SocialNotificationBean pushBean = JsonUtils.fromJson(actionLink, SocialNotificationBean.class);
                pushBean.setSourceFrom("Discover Page");
                AldanoNotificationModel.handleNotification(baseActivity, pushBean);
            }
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Titled horizontal list backed by AldanoHomeDiscoverRecommendHorizontalAdapter; this is the
     * holder registered for type_style 1 (GRID_VIEW_TYPE).
     */
    public class DiscoverHorizontalViewHolder extends BaseViewHolder<AldanoRecommendRestaurantsBean> {

        private AldanoHomeDiscoverRecommendHorizontalAdapter aldanoHomeDiscoverHorizontalAdapter;
        private RecyclerView discoverHorizontalTypeRecyclerView;
        private TextView discoverHorizontalTitleTextView;
        private int parentPosition;

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            discoverHorizontalTitleTextView = itemView.findViewById(R.id.home_horizontal_item_title);
            discoverHorizontalTypeRecyclerView = itemView.findViewById(R.id.fragment_home_discover_horizontal_type_recyclerview);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            discoverHorizontalTypeRecyclerView.setLayoutManager(linearLayoutManager);

            aldanoHomeDiscoverHorizontalAdapter = new AldanoHomeDiscoverRecommendHorizontalAdapter(baseActivity);
            discoverHorizontalTypeRecyclerView.setAdapter(aldanoHomeDiscoverHorizontalAdapter);
            aldanoHomeDiscoverHorizontalAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    AldanoRecommendRestaurantsTypeContentItemBean dataItem = aldanoHomeDiscoverHorizontalAdapter.getDataItem(position);
                    //track
                    dataItem.setPosition(position + 1);
                    onRecyclerViewItemClickListener(parentPosition, dataItem, false);
                }
            });
            discoverHorizontalTypeRecyclerView.setFocusableInTouchMode(false);
            discoverHorizontalTypeRecyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_discover_horizontal_type_item;
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean) {
            this.parentPosition = position;
            discoverHorizontalTitleTextView.setText(aldanoRecommendRestaurantsBean.getType_name());

            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_contentDTO = aldanoRecommendRestaurantsBean.getType_content();
            final List<AldanoRecommendRestaurantsTypeContentItemBean> type_content_list = new ArrayList<>(type_contentDTO.values());
            // Like the grid, an exception while handing the list to the nested adapter is logged
            // rather than escaping showData.
            try {
                aldanoHomeDiscoverHorizontalAdapter.setList(type_content_list);
                aldanoHomeDiscoverHorizontalAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.exception(e);
            }

        }
    }

    /**
     * The field is read on each tap of the Facebook link button, so it can be set, replaced or
     * cleared with null at any time.
     */
    public void setHomeRecommendRecyclerViewClickListener(HomeRecommendRecyclerViewClickListener homeRecommendRecyclerViewClickListener) {
        this.homeRecommendRecyclerViewClickListener = homeRecommendRecyclerViewClickListener;
    }
}
