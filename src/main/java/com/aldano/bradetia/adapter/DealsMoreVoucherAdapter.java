/*
 * Lists groups of extra vouchers, each row showing a title above a nested vertical list of timing
 * entries drawn by DealsMoreVoucherTimingAdapter. When an entry is tapped, its link string is
 * parsed as JSON into a SocialNotificationBean, which is dispatched through
 * AldanoNotificationModel. The activity passed in is used both as the context for the nested
 * layout manager and as the target of that dispatch.
 */
package com.aldano.bradetia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bradetia.bean.DealsProductDetailBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import com.aldano.bradetia.R;

import app.util.LogUtils;

import app.json.JsonUtils;

public class DealsMoreVoucherAdapter extends BaseRecycleAdapter<DealsProductDetailBean.MoreVouchersBean> {

    /**
     * Used both for the nested LinearLayoutManager and for AldanoNotificationModel.dispatchBean.
     */
    public BaseActivity activity;

    public DealsMoreVoucherAdapter(BaseActivity activity) {
        this.activity = activity;
        registerViewHolder(0, this, VoucherViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class VoucherViewHolder extends BaseViewHolder<DealsProductDetailBean.MoreVouchersBean> {

        private TextView title;
        private RecyclerView timingRecycler;
        private DealsMoreVoucherTimingAdapter timingAdapter;

        private VoucherViewHolder() {}

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            title = rootView.findViewById(R.id.product_detail_more_voucher_item_title);
            timingRecycler = rootView.findViewById(R.id.product_detail_more_voucher_timings_recycler);
            // The layout manager and the nested adapter are created once per holder, here in
            // customInit. Each later bind only swaps the nested items, so recycled holders reuse
            // the same nested list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            timingRecycler.setLayoutManager(layoutManager);
            timingAdapter = new DealsMoreVoucherTimingAdapter();
            timingRecycler.setAdapter(timingAdapter);
        }

        @Override
        public void showData(int position, final DealsProductDetailBean.MoreVouchersBean info) {
            title.setText(info.getTitle());
            // Items are replaced and then notifyDataSetChanged is called, so the nested list
            // redraws for the group now bound.
            timingAdapter.setItems(info.getList());
            timingAdapter.notifyDataSetChanged();
            // The click listener is replaced on every bind so that it captures this bind's info
            // object and not a previous group's.
            timingAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Positions past the end of this group's list are ignored rather than looked
                    // up.
                    if (position >= info.getList().size()) {
                        return;
                    }
                    DealsProductDetailBean.VoucherBean voucherBean = timingAdapter.getItem(position);
                    // An empty link and a parse failure both give null, and then nothing is
                    // dispatched.
                    SocialNotificationBean socialNotificationBean = parserNotificationBean(voucherBean.getLink());
                    if (socialNotificationBean == null) {
                        return;
                    }
                    AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
                }
            });
        }

        /**
         * Returns null for a null or empty link. Any exception from JSON parsing is caught and
         * logged together with the raw link, so a bad link never reaches the click handler as an
         * exception.
         */
        private SocialNotificationBean parserNotificationBean(String link) {
            SocialNotificationBean notificationBean = null;
            if (TextUtils.isEmpty(link)) {
                return notificationBean;
            }
            try {
                notificationBean = JsonUtils.fromJson(link, SocialNotificationBean.class);
            } catch (Exception e) {
                LogUtils.logError(e, link);
            }
            return notificationBean;
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_product_detail_more_vouchers_item;
        }
    }
}
