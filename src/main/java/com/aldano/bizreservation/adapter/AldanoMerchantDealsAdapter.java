/*
 * Lists a merchant's deals. Each row shows a variant title above a vertical list of timings, built
 * by AldanoMerchantDealsTimingAdapter. Tapping a timing or the row body parses that entry's link
 * as JSON into a SocialNotificationBean, tags it with the merchant detail page as its source, and
 * hands it to AldanoNotificationModel for navigation.
 */
package com.aldano.bizreservation.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.framework.utils.Utils;

import res.R;

import app.util.LogUtils;

import app.json.JsonUtils;

public class AldanoMerchantDealsAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.DATABean.DealsItemBean> {

    public AldanoMerchantDealsAdapter() {
        // Type 1 is the only registered type and matches the value getDataItemViewType returns for
        // every row.
        registerViewHolder(1, AldanoMerchantDealsAdapter.this, NewDealsViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 1;
    }

    public class NewDealsViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.DATABean.DealsItemBean> {

        /**
         * Each holder creates its nested timing adapter once in customInit, then refills it on
         * every bind.
         */
        private AldanoMerchantDealsTimingAdapter timingAdapter;
        private View mainView;
        private TextView variantName;

        private NewDealsViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_new_deals_recycler_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            mainView = view.findViewById(R.id.voucher_main_view);
            variantName = view.findViewById(R.id.merchant_detail_deals_variant_name);

            RecyclerView timingRecycler = view.findViewById(R.id.merchant_detail_deals_timings_recycler);
            // Built from Utils.getContext() rather than the view's context.
            LinearLayoutManager layoutManager = new LinearLayoutManager(Utils.getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            timingRecycler.setLayoutManager(layoutManager);
            timingAdapter = new AldanoMerchantDealsTimingAdapter();
            timingRecycler.setAdapter(timingAdapter);
            // The inner list does not scroll on its own, so scrolling stays with the outer list.
            timingRecycler.setNestedScrollingEnabled(false);
        }

        @Override
        public void showData(int pos, final AldanoMerchantDetailBean.DATABean.DealsItemBean data) {
            variantName.setText(data.getTitle());
            // A "redeem" deal clears every compound drawable from the title; other types keep the
            // layout's drawables.
            if ("redeem".equals(data.getType())) {
                variantName.setCompoundDrawablesRelative(null, null, null, null);
            }
            timingAdapter.setItems(data.getList());
            // The nested list is refreshed in full after its items are replaced.
            timingAdapter.notifyDataSetChanged();
            // The listener is set again on each bind. It reads the timing at the clicked position
            // from the nested adapter's current items and opens that timing's own link.
            timingAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean itemData = timingAdapter.getItem(position);
                    switchPage(itemData.getLink(), view);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = data.getLink();
                    switchPage(url, v);
                }
            });
        }

        @SuppressLint("CheckResult")
        private void switchPage(String pageInfo, View view) {
            try {
                // A link that fails to parse or yields null throws, is caught below and is logged
                // under the "collections" tag; no page opens.
                SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(pageInfo, SocialNotificationBean.class);
                socialNotificationBean.setSourceFrom("Merchant Detail Page");
                AldanoNotificationModel.dispatchBean(view.getContext(), socialNotificationBean);
            } catch (Exception e) {
                LogUtils.logException("collections", e);
            }
        }
    }

}
