/*
 * Loads product recommendations for one product id and shows them as a two-column staggered grid
 * in a bottom-sheet dialog. onCreateDialog builds the Dialog; onActivityCreated runs initViews and
 * then sends the request when arguments carry "product_id". The network result goes through
 * onSuccess, parseResponse and showRecommendations, which fills the adapter and logs an
 * impression, or dismisses the dialog when the list is empty. Tapping an item parses its link as
 * JSON, dispatches it as a notification bean and logs a click. The response's args and products
 * fields feed both tracking events.
 */
package com.aldano.bradetia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aldano.bradetia.adapter.DealsRecommendRecyclerAdapter;
import com.aldano.bradetia.bean.ProductRecommendResponse;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import resources.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ApiRequestHelper;

import app.cache.UserCache;

import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import app.json.JsonUtils;

import app.analytics2.AnalyticsTracker;

import tracking.TrackingEvents;

/**
 * 推荐 dialog
 */
public class DealsRecommendDialog extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener {

    public AldanoBaseActivity activity;
    public Dialog dialog;
    public TextView titleView;
    public ImageView closeIcon;
    public RecyclerView recyclerView;
    public DealsRecommendRecyclerAdapter adapter;
    /**
     * Kept from the last response so trackImpression can walk the whole list.
     */
    public List<AldanoCollectionProduct> products;
    /**
     * Response metadata (ab, pvid, mt, rank) attached to both tracking events; it stays null until
     * a response with a result arrives.
     */
    public ProductRecommendResponse.Args args;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context == null) {
            activity = (AldanoBaseActivity) getActivity();
        } else {
            // The host context is cast directly, so this dialog may only be attached to a
            // AldanoBaseActivity.
            activity = (AldanoBaseActivity) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views and adapter must exist before the request, because the response fills the adapter.
        initViews();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String productId = bundle.getString("product_id");
            requestRecommendations(productId);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bradetia_fragment_recommend_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);// 设置动画
            window.setDimAmount(0.4f);
        }

        return dialog;
    }

    public final void initViews() {
        titleView = dialog.findViewById(R.id.deals_recommend_dialog_title);
        closeIcon = dialog.findViewById(R.id.deals_recommend_dialog_close_icon);
        recyclerView = dialog.findViewById(R.id.deals_recommend_dialog_recycler);

        // Two columns, each scrolling vertically, with items of varying heights.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DealsRecommendRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deals_recommend_dialog_close_icon) {
            DialogUtils.dismissDialog(dialog);
        }
    }

    public final void requestRecommendations(String productId) {
        // The loading indicator shown here is hidden in onSuccess and onFailure.
        LoadingDialogs.showDefaultLoading(activity);
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("type", "1");

        UserCache userCache = UserCache.getInstance();
        // Signed-out users send the literal uid "nil".
        if (!userCache.isLoggedIn()) {
            params.put("uid", "nil");
        }

        params.put("content", productId);

        // This fragment is the listener, and the request tag is the same string onSuccess checks
        // before parsing.
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_voucher_recommendation", params, this);
    }

    @Override
    public void onSuccess(String requestTAG, String result) {
        LoadingDialogs.dismissLoading(activity);
        // Responses carrying any other tag are ignored after the loader is hidden.
        if ("commerce_voucher_recommendation".equals(requestTAG)) {
            parseResponse(result);
        }
    }

    @Override
    public void onFailure(String requestTAG, AldanoNetworkError error) {
        // On failure the loader is hidden and the dialog stays open with an empty grid.
        LoadingDialogs.dismissLoading(activity);
    }

    @Override
    public void onCancel(String requestTAG, AldanoNetworkError error) {
        // Cancellation is passed to ErrorNotifier together with this fragment and the request tag.
        ErrorNotifier.notifyError(this, requestTAG, error);
    }

    public final void parseResponse(String result) {
        try {
            ProductRecommendResponse response = JsonUtils.fromJson(result, ProductRecommendResponse.class);
            // A null response or result leaves the grid and the stored fields unchanged.
            if (response != null && response.getResult() != null) {
                args = response.getResult().getArgs();
                products = response.getResult().getRecommend();
                showRecommendations(products);
            }
        } catch (Exception e) {
            // Parse errors are logged with the raw response text.
            LogUtils.logError(result, e);
        }
    }

    public final void showRecommendations(List<AldanoCollectionProduct> products) {
        // An empty or missing list closes the dialog, so an empty sheet is not left open after a
        // successful response.
        if (products != null && !products.isEmpty()) {
            adapter.setItems(products);
            adapter.notifyDataSetChanged();
            trackImpression();
        } else {
            DialogUtils.dismissDialog(dialog);
        }
    }

    /**
     * product item 点击事件
     */
    @Override
    public void onClick(View v, int pos) {
        // Without a product or link, the tap does nothing.
        AldanoCollectionProduct product = adapter.getItem(pos);
        String productLink = "";
        if (product != null) {
            productLink = product.getLink();
        }

        if (!TextUtils.isEmpty(productLink)) {
            try {
                // The link holds JSON for a notification bean. The click is tracked only if
                // parsing and dispatch finish without throwing.
                SocialNotificationBean socialNotificationBean = JsonUtils.parseObject(productLink, SocialNotificationBean.class);
                AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
                trackProductClick(product);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * Builds parallel lists for the impression event. Null products are skipped, and variant
     * fields are added only when a variant exists. For example, three products where the second
     * has no variant give three names but only two product ids, so the indexes need not line up.
     */
    public final HashMap<String, Object> fillProductParams(HashMap<String, Object> params) {
        List productIds = new ArrayList<>();
        List productNames = new ArrayList<>();
        List productVariantNames = new ArrayList<>();
        List productVariantIds = new ArrayList<>();
        List restaurantUids = new ArrayList<>();

        // products must be non-null here; it is only reached from trackImpression after a
        // non-empty list has been shown.
        for (AldanoCollectionProduct product : products) {
            if (product == null) {
                continue;
            }
            productNames.add(product.getTitle());
            restaurantUids.add(product.getRestaurant_uid());
            AldanoCollectionProduct.ProductVariant variant = product.getVariant();
            if (variant != null) {
                productIds.add(variant.getProduct_id());
                productVariantNames.add(variant.getVariant_name());
                productVariantIds.add(variant.getVariant_id());
            }
        }

        params.put("restaurantuid", restaurantUids);
        params.put("product_name", productNames);
        params.put("variant_name", productVariantNames);
        params.put("product_id", productIds);
        params.put("variant_id", productVariantIds);

        return params;
    }

    /**
     * 推荐dialog，点击item，埋点
     */
    public final void trackProductClick(AldanoCollectionProduct product) {
        if (product == null) {
            return;
        }
        // Product fields are always sent. Variant and args fields are added only when those
        // objects exist, so the event's keys vary.
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", product.getRestaurant_uid());
        params.put("product_name", product.getTitle());
        params.put("vendor_code", product.getVendor());
        AldanoCollectionProduct.ProductVariant variant = product.getVariant();
        if (variant != null) {
            params.put("variant_name", variant.getVariant_name());
            params.put("variant_id", variant.getVariant_id());
            params.put("price", variant.getPrice());
            params.put("product_id", variant.getProduct_id());
        }

        if (args != null) {
            params.put("ab", args.getAb());
            params.put("pvid", args.getPvid());
        }

        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickSimilarDealsEvent, params);
    }

    /**
     * 推荐dialog，曝光，埋点
     */
    public final void trackImpression() {
        HashMap<String, Object> params = new HashMap<>();
        // Fills params in place with the per-product lists before the args fields are added.
        fillProductParams(params);

        if (args != null) {
            params.put("pvid", args.getPvid());
            params.put("ab", args.getAb());
            params.put("mt", args.getMt());
            params.put("rank", args.getRank());
        }

        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.similarDealsExposeEvent, params);
    }
}
