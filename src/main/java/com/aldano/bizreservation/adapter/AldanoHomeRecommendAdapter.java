/*
 * Binds the home feed's recommendation rows to a RecyclerView and picks a view holder for each row
 * from the bean's numeric type_style. The rows are square and slider modules and a similar-to
 * module (each with a nested horizontal list), a single-image banner, a swipeable delivery-status
 * pager and an upcoming-reservations strip with an expiring-voucher card. Item clicks from the
 * nested lists and the banner go through handleItemClick, which sends Discover_Click, decodes the
 * item's link into a SocialNotificationBean, navigates with it and then logs a Firebase
 * module_item_click event. Nested lists report impressions only after scrolling settles: a scroll
 * listener posts the holder's runnable to the activity's handler after one idle second and removes
 * it when scrolling starts again. Each holder stores its row's adapter position in showData, and
 * later click and impression callbacks use it to fetch the row bean again.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base.feature.navigation.VoucherNavigator;
import app.base.feature.tracking.AnalyticsTracker;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.aldano.bizreservation.fragment.AldanoHomeFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoHomeUpcomingBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentArgsBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.component.basiclib.bean.DeliveryStatusBean;
import com.aldano.component.basiclib.bean.DepositRequiredNeedDataBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.HomeRecommendRecyclerViewClickListener;
import router.Router;
import com.aldano.component.storeage.prefs.AppSettingsManager;
import com.aldano.component.storeage.prefs.AppSettingsStore;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.adapter.AldanoHomeRecommendHorizontalAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.DotView;
import com.aldano.component.wigets.view.HomePageViewPager;
import com.aldano.component.wigets.view.shadow.ShadowLayout;
import com.aldano.framework.utils.DimenUtils;
import app.json.JsonUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import app.cache.UserCache;

/**
 * The constructor registers holders for types 1, 2, 3, 5, 6 and 7, and getItemType returns the
 * parsed type_style of each row, so every row's style must be one of those keys.
 */
public class AldanoHomeRecommendAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsBean> {

    /**
     * Host activity: its handler runs the delayed impression tasks, and it is the context for
     * navigation, layout managers and screen measurements.
     */
    private AldanoBaseActivity activity;
    /**
     * Passed to Glide for the banner loads and to the upcoming-reservation adapter.
     */
    private AldanoHomeFragment fragment;
    private HomeRecommendRecyclerViewClickListener clickListener;


    public AldanoHomeRecommendAdapter(AldanoBaseActivity activity, AldanoHomeFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // These keys must match the ints returned by getItemType, where type 3 also serves as the
        // fallback for a blank or non-numeric type_style.
        registerViewHolder(1, this, DiscoverHorizontalViewHolder.class);
        registerViewHolder(2, this, HorizontalViewHolder.class);
        registerViewHolder(3, this, BannerViewHolder.class);
        registerViewHolder(5, this, HorizontalSimilarViewHolder.class);
        registerViewHolder(6, this, DeliveryOrderStatusViewHolder.class);
        registerViewHolder(7, this, UpcomingReservationViewHolder.class);
    }

    /**
     * Resolves the target link and opens it. For see-more the link is the module's
     * see_more_action, otherwise it is the clicked item's own link. The link is decoded with
     * VoucherNavigator.decodeLink and parsed as JSON into a SocialNotificationBean. An empty link
     * or a null parse result ends the click silently, and any exception is logged and swallowed.
     * Tracking runs after navigate, so a throw there also skips the event.
     */
    private void handleModuleClick(AldanoRecommendRestaurantsTypeContentItemBean itemBean, boolean isSeeMore, AldanoRecommendRestaurantsBean bean) {
        try {
            String link;
            if (isSeeMore) {
                // A see-more click needs the row bean because the link is stored on the row, not
                // on an item.
                if (bean == null) return;
                link = getSeeMoreLink(bean);
            } else {
                link = (itemBean == null) ? null : itemBean.getLink();
            }
            if (!TextUtils.isEmpty(link)) {
                SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(
                        VoucherNavigator.decodeLink(link),
                        SocialNotificationBean.class
                );
                if (socialNotificationBean == null) return;
                // Every navigation started from this feed carries the same source label.
                socialNotificationBean.setSourceFrom("Discover Page");
                VoucherNavigator.navigate(activity, socialNotificationBean);
                // On a see-more click itemBean may be null, and trackModuleEvent then returns
                // without logging because it has no link to read an id from.
                trackModuleEvent("module_item_click", itemBean, bean);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Debounces impression tracking for one nested list: the runnable fires only after the list
     * has stayed idle for 1000 ms. Any drag or settle state removes the pending task, so a stop
     * shorter than a second logs nothing. The same Runnable instance must be passed on every call
     * because removeCallbacks matches by identity.
     */
    private void attachScrollTracking(RecyclerView rv, Runnable trackingRunnable) {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 延时 1 秒后执行埋点
                    activity.handler.postDelayed(trackingRunnable, 1000);
                } else {
                    // 取消之前的埋点任务（避免滚动中触发）
                    activity.handler.removeCallbacks(trackingRunnable);
                }
            }
        });
    }

    /**
     * Sends Discover_Click for a plain item click. type_style 1 maps to Squares and 2 to Slider,
     * each with the item's one-based position. 3 maps to Banners with position 0. Any other number
     * leaves both keys out, and a non-numeric style is logged and also adds neither. module_title
     * and title are added only when non-empty, and common parameters are merged in last.
     */
    private void trackDiscoverClick(AldanoRecommendRestaurantsTypeContentItemBean itemBean,
                                   AldanoRecommendRestaurantsBean bean) {
        if (itemBean == null || bean == null) return;

        Map<String, Object> map = new HashMap<>();
        try {
            int typeStyle = Integer.parseInt(bean.getType_style());
            if (typeStyle == 1) {
                map.put("module_type", "Squares");
                map.put("position", itemBean.getPosition());
            } else if (typeStyle == 2) {
                map.put("module_type", "Slider");
                map.put("position", itemBean.getPosition());
            } else if (typeStyle == 3) {
                map.put("module_type", "Banners");
                map.put("position", 0);
            }
        } catch (NumberFormatException e) {
            LogUtils.logException(e);
        }

        String moduleTitle = getModuleTitle(bean);
        if (!TextUtils.isEmpty(moduleTitle)) {
            map.put("module_title", moduleTitle);
        }
        if (!TextUtils.isEmpty(itemBean.getTitle())) {
            map.put("title", itemBean.getTitle());
        }

        AnalyticsTracker.addCommonParams(map);
        AnalyticsTracker.track("Discover_Click", map);
    }


    /**
     * Builds the spm_id, for example aldano_android.sg.sgp.discovery.popularnow.3.2 for country
     * "sg", city "sgp", title "Popular Now", module index 3 and item position 2. Spaces are
     * removed from the title and the whole id is lowercased.
     */
    private void putSpmId(AldanoRecommendRestaurantsBean bean, Bundle bundle, int position) {
        String value;
        // Uses the same title source as Discover_Click, so both events name the module the same
        // way.
        String moduleTitle = getModuleTitle(bean);
        String country = AppSettingsStore.getInstance().getCountryCode();
        String city = AppSettingsManager.getInstance().getCityCode();
        // Without a title, the title segment is dropped, giving
        // aldano_android.<country>.<city>.discovery.<index>.<position>.
        if (TextUtils.isEmpty(moduleTitle)) {
            value = String.format(
                    Locale.getDefault(),
                    "aldano_android.%s.%s.discovery.%d.%d",
                    country,
                    city,
                    bean.getIndex(),
                    position
            );
        } else {
            // Only the titled branch stores the title under module, and it stores it unstripped,
            // spaces included.
            bundle.putString("module", moduleTitle);
            value = String.format(
                    Locale.getDefault(),
                    "aldano_android.%s.%s.discovery.%s.%d.%d",
                    country,
                    city,
                    moduleTitle.replace(" ", ""),
                    bean.getIndex(),
                    position
            );
        }
        // Lowercasing the whole string also lowercases the country and city codes.
        bundle.putString("spm_id", value.toLowerCase());
    }


    /**
     * Copies ab, mt and pvid from the row's args into the bundle, each only when non-empty. A null
     * args object skips all three, but ranking is still checked and, when present, serialised to
     * JSON as a string.
     */
    private void putTrackingArgs(AldanoRecommendRestaurantsBean bean, Bundle bundle) {
        AldanoRecommendRestaurantsTypeContentArgsBean args = bean.getArgs();
        if (args != null) {
            String ab = args.getAb();
            if (!TextUtils.isEmpty(ab)) bundle.putString("ab", ab);

            String mt = args.getMt();
            if (!TextUtils.isEmpty(mt)) bundle.putString("mt", mt);

            String pvid = args.getPvid();
            if (!TextUtils.isEmpty(pvid)) bundle.putString("pvid", pvid);
        }

        Object ranking = bean.getRanking();
        if (ranking != null) {
            bundle.putString("ranking", JsonUtils.toJson(ranking));
        }
    }

    /**
     * Logs one Firebase event for a single module item. It is shared by module_item_view
     * impressions and module_item_click clicks, and the event name is passed straight through to
     * logEvent.
     */
    public void trackModuleEvent(
            String eventName,
            AldanoRecommendRestaurantsTypeContentItemBean contentItemBean,
            AldanoRecommendRestaurantsBean bean
    ) {
        // 0. Init bundle and extract restaurant ID / Voucher ID
        Bundle bundle = new Bundle();
        SocialNotificationBean notificationBean = null;

        if (contentItemBean != null) {
            // Only the JSON parse is guarded here. A parse failure is logged together with the
            // decoded text, and notificationBean stays null.
            String content = VoucherNavigator.decodeLink(contentItemBean.getLink());
            try {
                notificationBean =
                        JsonUtils.fromJson(
                                content,
                                SocialNotificationBean.class
                        );
            } catch (Exception e) {
                LogUtils.logError(content, e);
            }
        }

        // Only notification index values 4 or 5 (stored as restaurant_id) and 31, 32 or 34 (stored
        // as voucher_id) produce an event, and in each case the content field supplies the id. Any
        // other index, a null item or an unparsable link returns with nothing sent. Example: a
        // link parsing to index 5 with content 123 sends restaurant_id 123, plus the common fields
        // below.
        if (notificationBean != null && (TextUtils.equals(notificationBean.getIndex(), "4") || TextUtils.equals(notificationBean.getIndex(), "5"))){
            bundle.putString("restaurant_id", notificationBean.getContent());
        } else if (notificationBean != null && (TextUtils.equals(notificationBean.getIndex(), "31") || TextUtils.equals(notificationBean.getIndex(), "32") || TextUtils.equals(notificationBean.getIndex(), "34"))) {
            bundle.putString("voucher_id", notificationBean.getContent());
        } else {
            return;
        }
        // 1. Common fields
        bundle.putString("device_token", ImageLoader.getDeviceToken());

        // user_id is added only for a logged-in user, so anonymous events carry just the device
        // token.
        if (UserCache.getInstance().isLoggedIn()) {
            bundle.putString("user_id", UserCache.getInstance().getUid());
        }

        // 2. Event with bean fields
        if (bean != null) {
            // Without a row bean the event is sent with only the id and the common fields, with no
            // args, ranking or spm_id.
            putTrackingArgs(bean, bundle);
            // 3. SPM ID
            putSpmId(bean, bundle, contentItemBean != null ? contentItemBean.getPosition() : 1);
        }
        // 4. Send event
        FirebaseAnalytics.getInstance(AldanoBaseApplication.context)
                .logEvent(eventName, bundle);
    }

    /**
     * see_more_action is kept as a raw JsonElement, and only a JSON primitive is read as a string.
     * An object, an array, JSON null or a missing value gives null, and handleModuleClick then
     * does nothing.
     */
    private String getSeeMoreLink(AldanoRecommendRestaurantsBean bean) {
        JsonElement seeMoreAction = bean.getSee_more_action();
        if (seeMoreAction != null && !seeMoreAction.isJsonNull() && seeMoreAction.isJsonPrimitive()) {
            return seeMoreAction.getAsString();
        }
        return null;
    }

    /**
     * The module title is the row's type_name, except for type_style "5" rows with a non-empty
     * section_title, which use that instead. It feeds both the Discover_Click module_title and the
     * spm_id segment.
     */
    private String getModuleTitle(AldanoRecommendRestaurantsBean bean) {
        String moduleTitle = bean.getType_name();
        if (TextUtils.equals(bean.getType_style(), String.valueOf(5))) {
            String sectionTitle = bean.getSection_title();
            if (!TextUtils.isEmpty(sectionTitle)) {
                moduleTitle = sectionTitle;
            }
        }
        return moduleTitle;
    }

    /**
     * 处理item点击逻辑
     */
    public void handleItemClick(int parentPosition, AldanoRecommendRestaurantsTypeContentItemBean itemBean, boolean isSeeMore) {

        // parentPosition is the adapter position the holder saved in showData, and the row bean is
        // read from the adapter at click time.
        AldanoRecommendRestaurantsBean bean = getItem(parentPosition);
        // See-more clicks skip Discover_Click, but both kinds reach handleModuleClick for
        // navigation and module_item_click.
        if (!isSeeMore) {
            // Handle normal item click Track
            trackDiscoverClick(itemBean, bean);
        }
        handleModuleClick(itemBean, isSeeMore, bean);
    }



    /**
     * Maps the row's type_style to a holder key. For example, "2" gives 2, while an empty value or
     * text such as "abc" falls back to 3, the banner holder, and a parse failure is also logged.
     * Any other parsed number is returned unchanged.
     */
    @Override
    protected int getItemType(int position) {
        AldanoRecommendRestaurantsBean bean = getItem(position);
        String typeStyle = bean.getType_style();
        if (TextUtils.isEmpty(typeStyle)) {
            return 3;
        }

        int typeStyleInt;
        try {
            typeStyleInt = Integer.parseInt(typeStyle);
        } catch (NumberFormatException e) {
            typeStyleInt = 3;
            LogUtils.logException(e);
        }
        return typeStyleInt;
    }

    public void setClickListener(HomeRecommendRecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holder for type 1 rows: a title above a horizontal list of cards, whose clicks and
     * settled-scroll impressions are reported against this row.
     */
    public class DiscoverHorizontalViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoRecommendRestaurantsBean> {
        private TextView discoverHorizontalTitleTextView;
        private RecyclerView discoverHorizontalTypeRecyclerView;
        private AldanoHomeDiscoverRecommendHorizontalAdapter aldanoHomeDiscoverHorizontalAdapter;
        /**
         * Adapter position from the last bind, used by click and impression callbacks to look up
         * the row bean.
         */
        private int parentPosition;

        /**
         * One instance per holder, so attachScrollTracking can cancel exactly the task it posted.
         */
        private Runnable trackingRunnable = () -> {
            trackVisibleItems();
        };

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_discover_horizontal_type_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);

            discoverHorizontalTitleTextView = view.findViewById(R.id.home_horizontal_item_title);

            discoverHorizontalTypeRecyclerView = view.findViewById(R.id.fragment_home_discover_horizontal_type_recyclerview);

            LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(activity);
            horizontalLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            discoverHorizontalTypeRecyclerView.setLayoutManager(horizontalLinearLayoutManager);
            aldanoHomeDiscoverHorizontalAdapter = new AldanoHomeDiscoverRecommendHorizontalAdapter(activity);
            discoverHorizontalTypeRecyclerView.setAdapter(aldanoHomeDiscoverHorizontalAdapter);

            // Before forwarding, the click stores a one-based position on the item bean: the first
            // card reports 1 in both Discover_Click and spm_id.
            aldanoHomeDiscoverHorizontalAdapter.setOnItemClickListener((clickedView, position) -> {
                AldanoRecommendRestaurantsTypeContentItemBean itemBean = aldanoHomeDiscoverHorizontalAdapter.getItem(position);
                itemBean.setPosition(position + 1);
                handleItemClick(this.parentPosition, itemBean, false);
            });

            // Disables nested scrolling for this inner list and keeps it from taking focus in
            // touch mode inside the vertical feed.
            discoverHorizontalTypeRecyclerView.setFocusableInTouchMode(false);
            discoverHorizontalTypeRecyclerView.setNestedScrollingEnabled(false);
            attachScrollTracking(
                    discoverHorizontalTypeRecyclerView,
                    trackingRunnable
            );
        }

        /**
         * Sends module_item_view for each card from the first to the last visible position
         * inclusive, counting partly visible cards. It stores the first visible position,
         * one-based, on the row bean. Example: zero-based cards 2 to 4 on screen give a stored
         * value of 3 and three events. A row no longer present in the adapter ends the pass early.
         */
        private void trackVisibleItems() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) discoverHorizontalTypeRecyclerView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int floFirstPosition = layoutManager.findFirstVisibleItemPosition();

            AldanoRecommendRestaurantsBean bean = getItem(parentPosition);
            if (bean == null) {
                return;
            }
            bean.setChildFirstVisibleItemPosition(floFirstPosition + 1);
            for (int i = floFirstPosition; i <= lastVisibleItemPosition; i++) {
                AldanoRecommendRestaurantsTypeContentItemBean itemBean = aldanoHomeDiscoverHorizontalAdapter.getItem(i);
                if (itemBean != null) {
                    // 处理item埋点逻辑

                    trackModuleEvent("module_item_view", itemBean, bean);
                }
            }
        }

        /**
         * Saves the row position, sets index to the one-based row number (row 0 gets 1, which
         * spm_id reports) and resets the first-visible marker to 1. It then copies the
         * type_content map's values into the inner adapter in the order values() returns them.
         */
        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoDealsDataInfoBean) {
            this.parentPosition = position;
            discoverHorizontalTitleTextView.setText(aldanoDealsDataInfoBean.getType_name());

            aldanoDealsDataInfoBean.setIndex(position +1);
            aldanoDealsDataInfoBean.setChildFirstVisibleItemPosition(1);
            List<AldanoRecommendRestaurantsTypeContentItemBean> listHorizontal = new ArrayList<>(aldanoDealsDataInfoBean.getType_content().values());
            // An exception while handing data to the inner adapter is logged and not rethrown.
            try {
                aldanoHomeDiscoverHorizontalAdapter.setData(listHorizontal);
                aldanoHomeDiscoverHorizontalAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Holder for type 5 rows. It has a title, an optional description, a section_title label and a
     * horizontal card list, and getModuleTitle uses that same section_title for this type's
     * tracking title.
     */
    public class HorizontalSimilarViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoRecommendRestaurantsBean> {

        private TextView horizontalTitleSimilarTextView;
        private TextView horizontalSimilarTextView;
        private TextView horizontalSimilarDescTextView;
        private RecyclerView horizontalSimilarTypeRecyclerView;
        private AldanoHomeRecommendHorizontalAdapter aldanoHomeRecommendHorizontalAdapter;
        private int parentPosition;

        private Runnable trackingRunnable = () -> {
            trackVisibleItems();
        };

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_horizontal_similiar_to_layout;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            horizontalTitleSimilarTextView = view.findViewById(R.id.fragment_home_horizontal_type_similar_title_textview);
            horizontalSimilarTextView = view.findViewById(R.id.fragment_home_horizontal_type_similar_textview);
            horizontalSimilarDescTextView = view.findViewById(R.id.fragment_home_horizontal_type_similar_description_textview);
            horizontalSimilarTypeRecyclerView = view.findViewById(R.id.fragment_home_horizontal_type_similar_recyclerview);

            LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(activity);
            horizontalLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            horizontalSimilarTypeRecyclerView.setLayoutManager(horizontalLinearLayoutManager);

            aldanoHomeRecommendHorizontalAdapter = new AldanoHomeRecommendHorizontalAdapter(activity);
            horizontalSimilarTypeRecyclerView.setAdapter(aldanoHomeRecommendHorizontalAdapter);

            aldanoHomeRecommendHorizontalAdapter.setOnItemClickListener((clickedView, position) -> {
                AldanoRecommendRestaurantsTypeContentItemBean itemBean = aldanoHomeRecommendHorizontalAdapter.getItem(position);
                itemBean.setPosition(position + 1);
                handleItemClick(this.parentPosition, itemBean, false);
            });

            horizontalSimilarTypeRecyclerView.setFocusableInTouchMode(false);
            horizontalSimilarTypeRecyclerView.setNestedScrollingEnabled(false);
            attachScrollTracking(
                    horizontalSimilarTypeRecyclerView,
                    trackingRunnable
            );
        }

        /**
         * Same impression pass as the discover row: all visible cards of this row's inner adapter,
         * with the first visible position stored one-based.
         */
        private void trackVisibleItems() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) horizontalSimilarTypeRecyclerView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int floFirstPosition = layoutManager.findFirstVisibleItemPosition();
            AldanoRecommendRestaurantsBean bean = getItem(parentPosition);
            if (bean == null) {
                return;
            }
            bean.setChildFirstVisibleItemPosition(floFirstPosition + 1);
            for (int i = floFirstPosition; i <= lastVisibleItemPosition; i++) {
                AldanoRecommendRestaurantsTypeContentItemBean itemBean =
                        aldanoHomeRecommendHorizontalAdapter
                                .getItem(i);
                if (itemBean != null) {
                    // 处理item埋点逻辑
                    trackModuleEvent("module_item_view", itemBean, bean);
                }
            }
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoDealsDataInfoBean) {
            this.parentPosition = position;
            aldanoDealsDataInfoBean.setIndex(position + 1);
            aldanoDealsDataInfoBean.setChildFirstVisibleItemPosition(1);
            horizontalTitleSimilarTextView.setText(aldanoDealsDataInfoBean.getType_name());

            // An empty description is set to GONE so the layout closes up. An empty section label
            // below is set to INVISIBLE and keeps its space.
            if (TextUtils.isEmpty(aldanoDealsDataInfoBean.getType_describe())) {
                horizontalSimilarDescTextView.setVisibility(View.GONE);
            } else {
                horizontalSimilarDescTextView.setVisibility(View.VISIBLE);
                horizontalSimilarDescTextView.setText(aldanoDealsDataInfoBean.getType_describe());
            }

            String seeMore = aldanoDealsDataInfoBean.getSection_title();

            if (TextUtils.isEmpty(seeMore)) {
                horizontalSimilarTextView.setVisibility(View.INVISIBLE);
            } else {
                horizontalSimilarTextView.setVisibility(View.VISIBLE);
                horizontalSimilarTextView.setText(seeMore);
            }
            // The inner list is replaced on every bind, so a recycled holder shows only the new
            // row's cards.
            List<AldanoRecommendRestaurantsTypeContentItemBean> listHorizontal = new ArrayList<>(aldanoDealsDataInfoBean.getType_content().values());
            aldanoHomeRecommendHorizontalAdapter.setData(listHorizontal);
            aldanoHomeRecommendHorizontalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holder for type 2 rows: a title, an optional description and a horizontal card list, with
     * the same click and impression wiring as the other horizontal holders.
     */
    public class HorizontalViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoRecommendRestaurantsBean> {
        private TextView horizontalTitleTextView;
        private TextView horizontalDescTextView;
        private RecyclerView horizontalTypeRecyclerView;
        private AldanoHomeRecommendHorizontalAdapter aldanoHomeRecommendHorizontalAdapter;

        private int parentPosition;
        private Runnable trackingRunnable = () -> {
            trackVisibleItems();
        };

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_horizontal_type_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            horizontalTitleTextView = view.findViewById(R.id.fragment_home_horizontal_type_title_textview);
            horizontalDescTextView = view.findViewById(R.id.fragment_home_horizontal_type_description_textview);
            horizontalTypeRecyclerView = view.findViewById(R.id.fragment_home_horizontal_type_recyclerview);

            LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(activity);
            horizontalLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            horizontalTypeRecyclerView.setLayoutManager(horizontalLinearLayoutManager);

            aldanoHomeRecommendHorizontalAdapter = new AldanoHomeRecommendHorizontalAdapter(activity);
            horizontalTypeRecyclerView.setAdapter(aldanoHomeRecommendHorizontalAdapter);

            // The one-based position is written onto the item before handleItemClick, which reads
            // it for both the Discover_Click position and the spm_id.
            aldanoHomeRecommendHorizontalAdapter.setOnItemClickListener((clickedView, position) -> {
                AldanoRecommendRestaurantsTypeContentItemBean itemBean = aldanoHomeRecommendHorizontalAdapter.getItem(position);
                itemBean.setPosition(position + 1);
                handleItemClick(this.parentPosition, itemBean, false);
            });

            horizontalTypeRecyclerView.setFocusableInTouchMode(false);
            horizontalTypeRecyclerView.setNestedScrollingEnabled(false);
            attachScrollTracking(
                    horizontalTypeRecyclerView,
                    trackingRunnable
            );
        }

        private void trackVisibleItems() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) horizontalTypeRecyclerView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int floFirstPosition = layoutManager.findFirstVisibleItemPosition();
            AldanoRecommendRestaurantsBean bean = getItem(parentPosition);
            if (bean == null) {
                return;
            }
            bean.setChildFirstVisibleItemPosition(floFirstPosition + 1);
            for (int i = floFirstPosition; i <= lastVisibleItemPosition; i++) {
                AldanoRecommendRestaurantsTypeContentItemBean itemBean = aldanoHomeRecommendHorizontalAdapter.getItem(i);
                if (itemBean != null) {
                    // 处理item埋点逻辑
                    trackModuleEvent(
                            "module_item_view", itemBean, bean);
                }
            }
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoDealsDataInfoBean) {
            this.parentPosition = position;
            horizontalTitleTextView.setText(aldanoDealsDataInfoBean.getType_name());

            if (TextUtils.isEmpty(aldanoDealsDataInfoBean.getType_describe())) {
                horizontalDescTextView.setVisibility(View.GONE);
            } else {
                horizontalDescTextView.setVisibility(View.VISIBLE);
                horizontalDescTextView.setText(aldanoDealsDataInfoBean.getType_describe());
            }
            // index and the first-visible marker are set before the inner list is filled, so
            // impressions fired after this bind see the new row number.
            aldanoDealsDataInfoBean.setIndex(position + 1);
            aldanoDealsDataInfoBean.setChildFirstVisibleItemPosition(1);
            List<AldanoRecommendRestaurantsTypeContentItemBean> listHorizontal = new ArrayList<>(aldanoDealsDataInfoBean.getType_content().values());
            aldanoHomeRecommendHorizontalAdapter.setData(listHorizontal);
            aldanoHomeRecommendHorizontalAdapter.notifyDataSetChanged();
        }
    }

    //banner,只需要展示content 【1】
    public class BannerViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoRecommendRestaurantsBean> {
        private ImageView bannerImageView;
        /**
         * Row position from the last bind, read by the image click listener.
         */
        private int parentPosition;
        /**
         * Built once in customInit as a 300 ms cross-fade and reused for every load in this
         * holder.
         */
        private DrawableTransitionOptions drawableTransitionOptions;

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_banner_type_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            bannerImageView = view.findViewById(R.id.fragment_home_banner_image);
            // A banner click uses the item stored under key "1" of type_content. A missing key
            // gives a null item, which trackDiscoverClick ignores and handleModuleClick treats as
            // having no link, so nothing happens.
            bannerImageView.setOnClickListener(v -> {
                AldanoRecommendRestaurantsBean recommendRestaurantsBean = getItem(parentPosition);
                if (recommendRestaurantsBean != null) {
                    Map<String, AldanoRecommendRestaurantsTypeContentItemBean> typeContent = recommendRestaurantsBean.getType_content();
                    if (typeContent != null) {
                        handleItemClick(this.parentPosition, typeContent.get("1"), false);
                    }
                }
            });

            DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder(300);
            builder.setCrossFadeEnabled(true);
            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade(builder.build());
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean aldanoDealsDataInfoBean) {
            this.parentPosition = position;
            aldanoDealsDataInfoBean.setChildFirstVisibleItemPosition(1);
            aldanoDealsDataInfoBean.setIndex(position +1);
            // Only the item under key "1" is shown. Without it the placeholder is loaded straight
            // into the view, and a click does nothing.
            AldanoRecommendRestaurantsTypeContentItemBean aldanoDealsDataHorizontalItemInfoBean = aldanoDealsDataInfoBean.getType_content().get("1");
            if (aldanoDealsDataHorizontalItemInfoBean == null) {

                app.glide.ImageLoader.with(fragment)
                        .load(R.drawable.collection_placeholder)
                        .transition(drawableTransitionOptions)
                        .into(bannerImageView);
            } else {
                // spm_id uses this row-based position, while Discover_Click always sends 0 for
                // banners.
                aldanoDealsDataHorizontalItemInfoBean.setPosition(position + 1);
                app.glide.ImageLoader.with(fragment)
                        .load(aldanoDealsDataHorizontalItemInfoBean.getImg_url())
                        .transition(drawableTransitionOptions)
                        .placeholder(R.drawable.collection_placeholder)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Only a BitmapDrawable resizes and fills the view. Other drawable
                                // types are dropped by this custom target, and the view keeps what
                                // it showed before.
                                if (resource instanceof BitmapDrawable) {
                                    int bw = resource.getIntrinsicWidth();
                                    int bh = resource.getIntrinsicHeight();
                                    // 按屏幕宽度等比缩放高度
                                    float rate = (float) bw / DisplayUtils.getScreenWidth(activity);
                                    // Example: a 1080 by 540 image on a 720 px wide screen gives
                                    // rate 1.5 and a height of 360 px.
                                    int h = (int) (bh / rate);
                                    // The cast-free LinearLayout params assume the banner image
                                    // sits in a LinearLayout.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            h
                                    );
                                    bannerImageView.setLayoutParams(params);
                                    // The decoded drawable is passed through Glide into the view,
                                    // after the new height has been set.
                                    app.glide.ImageLoader.with(fragment).load(resource).into(bannerImageView);
                                }
                            }
                        });
            }
        }
    }

    //delivery order status
    public class DeliveryOrderStatusViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoRecommendRestaurantsBean> implements ViewPager.OnPageChangeListener {
        private AldanoHomeDeliveryStatusAdapter viewPagerAdapter;

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_delivery_status_layout;
        }

        private HomePageViewPager viewPager;
        private DotView dotView;

        /**
         * Sets up a pager with an 8 dp gap between pages, keeps up to three offscreen pages on
         * each side, and listens for page changes to move the dot indicator.
         */
        @Override
        protected void customInit(View view) {
            super.customInit(view);
            viewPager = view.findViewById(R.id.home_delivery_status_view_pager);
            dotView = view.findViewById(R.id.home_delivery_status_dot_view);
            viewPager.setPageMargin(DimenUtils.dpToPx(8));
            viewPager.setOffscreenPageLimit(3);
            viewPagerAdapter = new AldanoHomeDeliveryStatusAdapter(activity);
            viewPager.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();
            viewPager.addOnPageChangeListener(this);
        }

        /**
         * The adapter is first given an empty list and notified, then given the row's list and
         * notified again, so the pager is refreshed once with no pages between the old and new
         * data.
         */
        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean bean) {
            List<DeliveryStatusBean> list = new ArrayList<>();
            viewPagerAdapter.setDeliveryList(list);
            viewPagerAdapter.notifyDataSetChanged();
            List<DeliveryStatusBean> dataList = bean.getDeliveryData();
            // One delivery or none hides the dots and passes false to the pager's setScanScroll.
            // Two or more show one dot per entry and pass true.
            dotView.setNum(dataList.size());
            if (dataList.size() <= 1) {
                dotView.setVisibility(View.GONE);
                viewPager.setScanScroll(false);
            } else {
                dotView.setVisibility(View.VISIBLE);
                viewPager.setScanScroll(true);
            }
            viewPagerAdapter.setDeliveryList(dataList);
            viewPagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Keeps the selected dot in step with the page shown.
         */
        @Override
        public void onPageSelected(int position) {
            dotView.setSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Holder for type 7 rows: a horizontal strip of upcoming bookings, optionally ending in a
     * see-more card, plus an expiring-voucher card, each with its own click and exposure events.
     */
    public class UpcomingReservationViewHolder extends BaseViewHolder<AldanoRecommendRestaurantsBean> {

        private RecyclerView upcomingReservationRecyclerView;
        private AldanoHomeUpcomingReservationAdapter upcomingReservationAdapter;
        private ShadowLayout expiringVoucherLayout;
        private TextView expiringVoucherMessageTextView;
        private TextView expiringVoucherViewTextView;

        /**
         * Voucher count from the last bind, sent with the expiring-voucher events, and null when
         * the row has no voucher block.
         */
        private String expiringVoucherCount;

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_upcoming_reservation_head_layout;
        }

        @Override
        protected void customInit(View view) {

            super.customInit(view);
            upcomingReservationRecyclerView = view.findViewById(R.id.upcoming_reservations_recyclerview);
            expiringVoucherLayout = view.findViewById(R.id.expiring_voucher_layout);
            expiringVoucherMessageTextView = view.findViewById(R.id.expiring_voucher_message_textview);
            expiringVoucherViewTextView = view.findViewById(R.id.expiring_voucher_view_textview);
            ImageLoader.applyTypeface(true, expiringVoucherMessageTextView, expiringVoucherViewTextView);
            LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(activity);
            horizontalLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            upcomingReservationRecyclerView.setLayoutManager(horizontalLinearLayoutManager);
            upcomingReservationAdapter = new AldanoHomeUpcomingReservationAdapter(fragment, this);
            upcomingReservationRecyclerView.setAdapter(upcomingReservationAdapter);
            upcomingReservationRecyclerView.setFocusableInTouchMode(false);
            upcomingReservationRecyclerView.setNestedScrollingEnabled(false);
            upcomingReservationAdapter.setOnItemClickListener((clickedView, position) -> onUpcomingItemClick(clickedView, position));

            expiringVoucherLayout.setOnClickListener(v -> onExpiringVoucherClick(v));
        }

        /**
         * View type 0 is a booking card and 1 is the view-all card. For a booking, the target is
         * chosen in order: widget_url when need_to_widget is true, else widget_preorder_url (both
         * under index 19), else the deposit route when is_normal_rez_waiting_pay is "1", else
         * index 10 with the booking id. The deposit branch opens its own route and logs its own
         * click before returning.
         */
        private void onUpcomingItemClick(View clickedView, int position) {
            int itemViewType = upcomingReservationAdapter.getItemViewType(position);
            if (itemViewType == 0) {
                AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean = upcomingReservationAdapter.getItem(position);
                if (bean == null) return;
                SocialNotificationBean socialNotificationBean = new SocialNotificationBean();
                // Example: an empty widget_url with a non-empty widget_preorder_url falls to the
                // second branch even when need_to_widget is true.
                if (!TextUtils.isEmpty(bean.getWidget_url()) && bean.getNeed_to_widget()) {
                    socialNotificationBean.setIndex("19");
                    socialNotificationBean.setContent(bean.getWidget_url());
                } else if (!TextUtils.isEmpty(bean.getWidget_preorder_url())) {
                    socialNotificationBean.setIndex("19");
                    socialNotificationBean.setContent(bean.getWidget_preorder_url());
                } else {
                    if ("1".equals(bean.getIs_normal_rez_waiting_pay())) {
                        Bundle bundle = new Bundle();
                        DepositRequiredNeedDataBean needDataBean = new DepositRequiredNeedDataBean();
                        needDataBean.setBookingId(bean.getId());
                        needDataBean.setRestaurantUid(bean.getRestaurant_uid());
                        bundle.putSerializable("booking_details_bean", needDataBean);
                        // Opens the deposit screen with request code 1 and a serialized bean
                        // carrying the booking id and restaurant uid.
                        Router.getInstance().openUri(activity, "DDComp://bizreservation/AldanoDepositRequiredActivity", bundle, Integer.valueOf(1));
                        trackingUpcomingClick("booking", null, position + 1, upcomingReservationAdapter.getItem(position));
                        return;
                    } else {
                        socialNotificationBean.setIndex("10");
                        socialNotificationBean.setContent(upcomingReservationAdapter.getItem(position).getId());
                    }
                }

                VoucherNavigator.navigate(activity, socialNotificationBean);
                trackingUpcomingClick("booking", null, position + 1, upcomingReservationAdapter.getItem(position));
            } else if (itemViewType == 1) {
                // The view-all card navigates with index 36 and no content, and its rank is still
                // position plus one.
                SocialNotificationBean socialNotificationBean = new SocialNotificationBean("36", null);
                VoucherNavigator.navigate(activity, socialNotificationBean);
                trackingUpcomingClick("view_all", null, position + 1, upcomingReservationAdapter.getItem(position));
            }
        }

        /**
         * Opens index 26 and logs the click with the voucher count stored at the last bind.
         */
        private void onExpiringVoucherClick(View v) {
            VoucherNavigator.navigateByIndex(activity, "26");
            trackingExpiringVouchers("Expiring_vouchers_click");
        }

        /**
         * Sends Upcoming_reservation_click with the cta and a one-based rank, adding the title
         * only when non-empty. Booking id, restaurant uid and party size are added only when a
         * bean is given. Every caller in this holder passes a null title.
         */
        public void trackingUpcomingClick(String cta, String title, int rank,
                                          AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("cta", cta);
            if (!TextUtils.isEmpty(title)) {
                hashMap.put("title", title);
            }
            if (bean != null) {
                hashMap.put("booking_id", bean.getId());
                hashMap.put("restaurantuid", bean.getRestaurant_uid());
                hashMap.put("adults", bean.getAdults());
                hashMap.put("children", bean.getChildren());
            }
            hashMap.put("rank", rank);
            AnalyticsTracker.track("Upcoming_reservation_click", hashMap);
        }

        /**
         * cta_list：booking item 前两个导航对应的cta，最后固定追加 share
         */
        private void trackingCTAListParam(AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean, HashMap<String, Object> hashMap) {
            // Only the first two navs are read, and links are matched case-insensitively. Example:
            // navs linking to menu, most_relevant_voucher and view_your_voucher give
            // ["menu","buy_voucher","share"]. An unrecognised link adds nothing, and a null or
            // empty list gives ["share"].
            List<AldanoHomeUpcomingBean.DATABean.ResultBean.NavsBean> navsBeans = bean.getNavs();
            List<String> stringList = new ArrayList<>();
            if (navsBeans != null && !navsBeans.isEmpty()) {
                for (int n = 0; n < 2; n++) {
                    if (n < navsBeans.size()) {
                        String message_link_to = navsBeans.get(n).getMessage_link_to();
                        if ("most_relevant_voucher".equalsIgnoreCase(message_link_to)) {
                            stringList.add("buy_voucher");
                        } else if ("view_your_voucher".equalsIgnoreCase(message_link_to)) {
                            stringList.add("view_voucher");
                        } else if ("menu".equalsIgnoreCase(message_link_to)) {
                            stringList.add("menu");
                        }
                    } else {
                        break;
                    }
                }
            }
            // 固定值,share
            stringList.add("share");
            hashMap.put("cta_list", JsonUtils.toJson(stringList));
        }

        /**
         * Sends one Upcoming_reservation_expose per entry in the inner adapter, including the
         * trailing see-more placeholder. That placeholder is recognised by its non-empty see-more
         * message and is sent as view_all with only its rank. Booking entries add ids, party size
         * and cta_list. Because this runs from showData, each rebind sends the events again.
         */
        public void trackingUpcomingExpose() {
            for (int n = 0; n < upcomingReservationAdapter.getDataCount(); n++) {
                AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean bean = upcomingReservationAdapter.getItem(n);
                boolean isSeeMore = !TextUtils.isEmpty(bean.getSeeMoreMessage());
                String module_type = isSeeMore ? "view_all" : "upcoming_reservation";
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("module_type", module_type);
                if (!isSeeMore) {
                    hashMap.put("booking_id", bean.getId());
                    hashMap.put("restaurantuid", bean.getRestaurant_uid());
                    hashMap.put("adults", bean.getAdults());
                    hashMap.put("children", bean.getChildren());
                    trackingCTAListParam(bean, hashMap);
                }

                hashMap.put("rank", n + 1);
                AnalyticsTracker.track("Upcoming_reservation_expose", hashMap);
            }
        }

        /**
         * Shared by the expose and click events. When no count is stored, the key is left out
         * rather than sent as null.
         */
        private void trackingExpiringVouchers(String eventName) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (expiringVoucherCount != null) {
                hashMap.put("expiring_voucher", expiringVoucherCount);
            }
            AnalyticsTracker.track(eventName, hashMap);
        }

        /**
         * Builds both blocks from the row's upcoming data. A null or empty rez_list hides the
         * strip. Otherwise the list is shown, and when see_more_message is set, a placeholder bean
         * holding it is appended to a copy, so the source list is left unchanged. A null
         * expiring_vouchers hides the voucher card.
         */
        @Override
        public void showData(int position, AldanoRecommendRestaurantsBean bean) {
            AldanoHomeUpcomingBean.DATABean.ResultBean upcomingData = bean.getUpcomingData();
            AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean upcomingReservations = upcomingData.getUpcoming_reservations();
            AldanoHomeUpcomingBean.DATABean.ResultBean.ExpiringVouchersBean expiringVouchers = upcomingData.getExpiring_vouchers();
            boolean emptyReservation = upcomingReservations == null || upcomingReservations.getRez_list() == null || upcomingReservations.getRez_list().isEmpty();
            boolean emptyVoucher = expiringVouchers == null;

            if (emptyReservation) {
                upcomingReservationRecyclerView.setVisibility(View.GONE);
            } else {
                upcomingReservationRecyclerView.setVisibility(View.VISIBLE);
                String seeMoreMessage = upcomingReservations.getSee_more_message();
                if (TextUtils.isEmpty(seeMoreMessage)) {
                    upcomingReservationAdapter.setData(upcomingReservations.getRez_list());
                } else {
                    List<AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean> rezListBeans = new
                            ArrayList<>(upcomingReservations.getRez_list());
                    AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean seeMoreBean = new
                            AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean.RezListBean();
                    seeMoreBean.setSeeMoreMessage(seeMoreMessage);
                    rezListBeans.add( seeMoreBean);
                    upcomingReservationAdapter.setData(rezListBeans);
                }
                upcomingReservationAdapter.notifyDataSetChanged();
            }

            if (emptyVoucher) {
                expiringVoucherCount = null;
                expiringVoucherLayout.setVisibility(View.GONE);
            } else {
                expiringVoucherCount = expiringVouchers.getCount();
                // With the strip visible, the card gets a -8 dp top margin, pulling it 8 dp up
                // toward the strip; with no strip the top margin is 0. The sides and bottom stay
                // at 8 dp.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expiringVoucherLayout.getLayoutParams();
                if (emptyReservation) {
                    layoutParams.setMargins(DisplayUtils.dpToPx(activity, 8), DisplayUtils.dpToPx(activity, 0),
                            DisplayUtils.dpToPx(activity, 8), DisplayUtils.dpToPx(activity, 8));
                } else {
                    layoutParams.setMargins(DisplayUtils.dpToPx(activity, 8), DisplayUtils.dpToPx(activity, -8),
                            DisplayUtils.dpToPx(activity, 8), DisplayUtils.dpToPx(activity, 8));
                }
                expiringVoucherLayout.setVisibility(View.VISIBLE);

                expiringVoucherMessageTextView.setText(expiringVouchers.getMessage_display());
                expiringVoucherViewTextView.setText(expiringVouchers.getView_message());

            }

            // 数据展示完毕后，进行upcoming & voucher的埋点
            if (upcomingReservationRecyclerView.getVisibility() == View.VISIBLE) {
                // Exposure reads the inner adapter, so it must run after the setData above. When
                // the strip is hidden the adapter may still hold an older list, and this
                // visibility check keeps that list from being sent.
                trackingUpcomingExpose();
            }
            if (expiringVoucherLayout.getVisibility() == View.VISIBLE) {
                // Sent on every bind in which the card is visible, using the count just stored.
                trackingExpiringVouchers("Expiring_vouchers_expose");
            }
        }
    }
}
