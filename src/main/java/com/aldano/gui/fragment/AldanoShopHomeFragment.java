/*
 * Shows a shop home list in a RecyclerView with pull-to-refresh, a shopping bag count badge and a
 * search entry. Once the view exists, it builds the adapter, registers a local broadcast receiver
 * and calls initData. initData shows any cached response for the current city and language,
 * refreshes the badge, then requests "commerce_Shop" from the network. A non-empty reply replaces
 * the adapter data and is cached again. Item clicks are throttled, their link is parsed into a
 * notification handed to the notification model, and the click is tracked. City, language or
 * logout updates rerun initData.
 */
package com.aldano.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoShopProductSearchActivity;
import com.aldano.gui.activity.AldanoShoppingBagActivity;
import com.aldano.gui.adapter.AldanoShopHomeAdapter;
import com.aldano.gui.bean.AldanoShopeHomeBean;
import com.aldano.gui.bean.SocialNotificationBean;
import com.aldano.gui.interfaces.Observer;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public class AldanoShopHomeFragment extends AldanoBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AldanoHTTPRequestListener, View.OnClickListener, Observer {

    private SwipeRefreshLayout mSwipeView;
    private RecyclerView recyclerView;
    private TextView shoppingBagImageView;
    /**
     * One receiver instance serves both broadcast actions; it is registered in onViewCreated and
     * unregistered in onDestroyView.
     */
    private PaySuccessReciver successReciver;

    private AldanoShopHomeAdapter adapter;
    /**
     * Time in milliseconds of the last accepted item click; starting at 0 lets the first click
     * through.
     */
    private long clickTimeStamp = 0l;
    /**
     * Minimum gap in milliseconds between accepted item clicks, e.g. clicks at t and t+1000 keep
     * only the first, while one at t+1300 is accepted.
     */
    private long duration = 1200;
    private TextView searchEditView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_aldano_shope_home, container, false);

        mSwipeView = v.findViewById(R.id.fragment_chopeshope_swiperefreshlayout);
        recyclerView = v.findViewById(R.id.fragment_chopeshope_recyclerview);
        shoppingBagImageView = v.findViewById(R.id.fragment_chopeshope_bag_textview);
        searchEditView = v.findViewById(R.id.fragment_chopeshope_search_edittext);

        AldanoUtils.applyFont(mContext, searchEditView, R.font.opensans_regular);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mSwipeView.setColorSchemeResources(R.color.aldanoBlack);
        shoppingBagImageView.setOnClickListener(this);
        mSwipeView.setOnRefreshListener(this);
        searchEditView.setOnClickListener(this);

        // The empty map is passed through Tracking.setEventLocationList before the screen view
        // event is reported with it.
        Map<String, Object> mInfo = new HashMap<>();
        Tracking.setEventLocationList(mInfo);
        Tracking.report("View_Save_Tab", mInfo);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here, before initData runs, because setData delegates to it.
        adapter = new AldanoShopHomeAdapter(this, getContext());
        recyclerView.setAdapter(adapter);
        // Raises the recycled view cap to 50 for view types 0 to 19; higher types keep the default
        // cap.
        for (int i = 0; i < 20; i++) {
            recyclerView.getRecycledViewPool().setMaxRecycledViews(i, 50);
        }
        adapter.setOnItemClickListener(this);

        IntentFilter filterPaySuccess = new IntentFilter("Action_Checkout_Pay_Successfull");
        IntentFilter filterProductAddToBag = new IntentFilter("Action_ShoppingBag_addToBag");
        successReciver = new PaySuccessReciver(this);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(successReciver, filterPaySuccess);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(successReciver, filterProductAddToBag);

        initData();
    }

    public void initData() {
        // Stores a null response under the key built from city code only, while the read below and
        // the write in onSuccess also append the language.
        getResponseCache().setResponse(null, "commerce_Shop" + getAldanoCityCache().getCityCode());
        String cache = getResponseCache().getResponse("commerce_Shop" + getAldanoCityCache().getCityCode() + getAldanoCache().getI18Language());
        // Cached content is shown at once; a parse failure is only logged and the list keeps
        // whatever it had.
        if (!TextUtils.isEmpty(cache)) {
            try {
                setData(JsonUtils.fromJson(cache, AldanoShopeHomeBean.class));
            } catch (JsonParseException e) {
                LogUtils.exception(cache, e);
            }
        }
        initBag();
        // The loading dialog appears only when nothing was cached, so cached content is not hidden
        // behind it.
        requestDataFromNet(TextUtils.isEmpty(cache));
    }

    public void initBag() {
        // When checkout is unavailable the badge is hidden and the cart count is never read.
        boolean isSupport = AldanoProductShoppingModel.isCheckoutAvalible();
        shoppingBagImageView.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        if (!isSupport) {
            return;
        }
        int count = AldanoProductShoppingModel.getCountInCache();
        // A count of zero or less clears the text, so the badge shows no number.
        if (count > 0) {
            shoppingBagImageView.setText(String.valueOf(count));
        } else {
            shoppingBagImageView.setText(null);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(successReciver);
    }

    @Override
    public void onRefresh() {
        // No dialog here, since the swipe indicator already shows progress; onSuccess and
        // onFailure stop it.
        requestDataFromNet(false);
        int count = AldanoProductShoppingModel.getCountInCache();
        // Unlike initBag, a zero count leaves the old text and visibility unchanged.
        if (count > 0) {
            shoppingBagImageView.setText(String.valueOf(count));
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_chopeshope_bag_textview) {
            AldanoShoppingBagActivity.enterShoppingBag(mContext);
        } else if (view.getId() == R.id.fragment_chopeshope_search_edittext) {
            Intent intent = new Intent(mContext, AldanoShopProductSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clicks closer together than duration are dropped without updating clickTimeStamp.
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp - clickTimeStamp < duration) {
            return;
        }
        clickTimeStamp = currentTimeStamp;
        // The tag of the adapter view, or of the clicked view when none is given, holds the index
        // of the top-level module.
        View tagView = adapterView == null ? view : adapterView;

        // If the tag is not an Integer, the first module at index 0 is used.
        int firstPosition = 0;
        try {
            firstPosition = (Integer) tagView.getTag();
        } catch (ClassCastException e) {
            LogUtils.exception(e);
        }
        final AldanoShopeHomeBean.HomeBeanItem homeItem = adapter.getData().getResult().get(firstPosition);
        AldanoShopeHomeBean.HomeItemContentItem secondItem = null;
        // A non-negative i selects a second-level entry; -1 means the module has none; values
        // below -1 leave secondItem null, which the generic catch below absorbs, and tracking then
        // records no title.
        if (i >= 0) {
            secondItem = homeItem.getContents().get(i);
        } else if (i == -1) {
            // 没有二级条目，直接使用一级条目跳转
            secondItem = new AldanoShopeHomeBean.HomeItemContentItem();
            secondItem.setLink(homeItem.getLink());
            secondItem.setTitle(homeItem.getTitle());
            secondItem.setId(homeItem.getId());
            secondItem.setDescription(homeItem.getDescription());
            // Vendor and product type are blanked; the empty product type becomes the
            // notification's type below.
            secondItem.setVendor("");
            secondItem.setProduct_type("");
        }

        SocialNotificationBean notification;
        try {
            // The link holds JSON text for SocialNotificationBean; a null result returns early, so
            // the click is not tracked either.
            notification = JsonUtils.fromJson(secondItem.getLink(), SocialNotificationBean.class);
            if (notification == null) {
                return;
            }
            notification.setSourceFrom("Discover Page");
            notification.setType(secondItem.getProduct_type());

            AldanoNotificationModel.handleNotification(mContext, notification);
        } catch (Exception e) {
            LogUtils.exception(e);
        }

        // A final copy is needed for the anonymous Runnable; posting defers tracking until after
        // the click handling finishes.
        final AldanoShopeHomeBean.HomeItemContentItem finalSecd = secondItem;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mixpanelTrackShopHomeClick(homeItem, finalSecd, i);
            }
        });
    }

    @Override
    public void onSuccess(String tag, final String response) {
        // The refresh indicator and dialog stop even when the response is empty.
        mSwipeView.setRefreshing(false);
        dismissBaseProgressDialog();
        if (TextUtils.isEmpty(response)) {
            return;
        }
        AldanoShopeHomeBean data = null;
        try {
            // Parsing to a JsonObject first lets null values be replaced per the bean class before
            // mapping to AldanoShopeHomeBean.
            JsonObject object = JsonUtils.fromJson(response, JsonObject.class);
            JsonUtils.replaceJsonObjectNullValue(object, AldanoShopeHomeBean.class);
            data = JsonUtils.fromJson(object, AldanoShopeHomeBean.class);
        } catch (JsonParseException e) {
            LogUtils.exception(response, e);
        }

        if (data == null || data.getResult() == null || data.getResult().size() == 0) {
            return;// 内容为空时保留缓存，不覆盖
        }
        setData(data);
        // The cache write is queued on the swipe view after setData; its key uses the city and
        // language current when it runs.
        mSwipeView.post(new Runnable() {
            @Override
            public void run() {
                getResponseCache().setResponse(response, "commerce_Shop" + getAldanoCityCache().getCityCode() + getAldanoCache().getI18Language());
            }
        });
    }

    @Override
    public void onFailure(String tag, VolleyError error) {
        dismissBaseProgressDialog();
        handleRequestFailure(error);
        // The tag is compared ignoring case; other failed requests leave the swipe indicator as it
        // is.
        if (tag.equalsIgnoreCase("commerce_Shop")) {
            mSwipeView.setRefreshing(false);
        }
    }

    private void requestDataFromNet(boolean showDialog) {
        if (showDialog) {
            showDialogWithMessage(mContext.getString(R.string.loading));
        }

        // The same necessary parameters are used on every refresh, whether from initData or a
        // swipe.
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        AldanoHTTPRequestHelper.getInstance().get(getContext(), "commerce_Shop", params, this);
    }

    /**
     * Fetches the cart, stores the response locally under "cart_data", then initBag re-reads the
     * count from that cache.
     */
    private void loadBagInfo() {
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        AldanoHTTPRequestHelper.getInstance().get(mContext, "commerce_Cart_Cache", params, new AldanoHTTPRequestListener() {
            @Override
            public void onSuccess(String tag, String response) {
                dismissBaseProgressDialog();
                AldanoProductShoppingModel.handNetworkResponseToLocal("cart_data", response);
                initBag();
            }

            @Override
            public void onFailure(String tag, VolleyError error) {
                handleRequestFailure(error);
            }
        });
    }

    /**
     * Calling this before onViewCreated would find adapter still null.
     */
    public void setData(AldanoShopeHomeBean data) {
        adapter.setData(data);
    }

    /**
     * Both actions lead to the same badge refresh through initBag.
     */
    public class PaySuccessReciver extends BroadcastReceiver {
        private final AldanoShopHomeFragment fragment;

        public PaySuccessReciver(AldanoShopHomeFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("Action_Checkout_Pay_Successfull".equals(action)) {
                fragment.initBag();
            } else if ("Action_ShoppingBag_addToBag".equals(action)) {
                fragment.initBag();
            }
        }
    }

    /**
     * Types 1 to 4 map to module labels and any other type omits module_type; position is 1-based,
     * so i=0 reports 1 and i=-1 reports 0.
     */
    private void mixpanelTrackShopHomeClick(AldanoShopeHomeBean.HomeBeanItem homeBeanItem, AldanoShopeHomeBean.HomeItemContentItem HomeItemContentItem, int i) {
        if (homeBeanItem != null) {
            Map<String, Object> mInfo = new HashMap<>();
            switch (homeBeanItem.getType()) {
                case 1:
                    mInfo.put("module_type", "Squares");
                    break;
                case 2:
                    mInfo.put("module_type", "Slider");
                    break;
                case 3:
                    mInfo.put("module_type", "Banners");
                    break;
                case 4:
                    mInfo.put("module_type", "List");
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(homeBeanItem.getTitle())) {
                mInfo.put("module_title", homeBeanItem.getTitle());
            }
            if (null != HomeItemContentItem) {
                mInfo.put("title", HomeItemContentItem.getTitle());
            }
            mInfo.put("position", i + 1);
            Tracking.setEventLocationList(mInfo);
            Tracking.report("Save_Click", mInfo);
        }
    }

    @Override
    public void update(String action, Intent intent) {
        if ("selected_city".equals(action)
                || "language_changed".equals(action)
                || "logout".equals(action)) {
            // Posting defers initData, which rebuilds the cache key from the new city and
            // language.
            mHandler.post(this::initData);
        }
    }
}
