/*
 * Backs a voucher list in which each response entry becomes either a voucher row or a "past
 * vouchers" prompt row, chosen per position by getDataItemViewType. updateData empties and refills
 * the single shared items list, hands it to the base adapter again and redraws every row.
 * ProductViewHolder styles a row's status tip, count and expiry line from the entry's viewType and
 * flags. The prompt row's text forwards taps to the click listener passed to the constructor.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.bradetia.viewholder.MyVoucherBannerHeadViewHolder;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.glide.ImageLoader;
public class AldanoVouchersRecyclerAdapter extends BaseRecycleAdapter<AvaliableVouchersResponseBean.Res> {
    public Context context;
    public View.OnClickListener clickListener;
    /**
     * One list instance lives for the adapter's whole life: updateData changes it in place, and
     * getVoucherList hands out this same object.
     */
    public List<AvaliableVouchersResponseBean.Res> items = new ArrayList<>();
    public AldanoVouchersRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // adapter view type 1: voucher item, 2: past vouchers prompt
        registerViewHolder(1, this, ProductViewHolder.class);
        registerViewHolder(2, this, PastVoucherViewHolder.class);
        // The empty shared list goes to the base adapter before any data arrives, so later updates
        // only need to refill it.
        setItems(items);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Rows with order viewType 1 or 2 count as voucher rows even with no vouchers; any other
        // entry is a voucher row only when its voucher list is non-null and non-empty. For
        // example, viewType 0 with an empty list gives row type 2, the prompt.
        AvaliableVouchersResponseBean.Res item = getItem(position);
        // pending (1) and failed (2) orders are shown as voucher items
        if (item.getViewType() == 1
                || item.getViewType() == 2) {
            return 1;
        } else if (item.getVouchers() != null
                && !item.getVouchers().isEmpty()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * A null or empty argument leaves the list empty, but the notify call still runs so rows shown
     * earlier are cleared.
     */
    public void updateData(Collection<AvaliableVouchersResponseBean.Res> data) {
        items.clear();
        if (data != null
                && !data.isEmpty()) {
            items.addAll(data);
        }
        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * The inner holder reaches the outer adapter's context through this static accessor.
     */
    public static Context getContext(AldanoVouchersRecyclerAdapter adapter) {
        return adapter.context;
    }

    public static View.OnClickListener getClickListener(AldanoVouchersRecyclerAdapter adapter) {
        return adapter.clickListener;
    }

    /**
     * Views are looked up once in customInit and reused, since showData runs again for each
     * position the holder is bound to.
     */
    public class ProductViewHolder extends BaseViewHolder<AvaliableVouchersResponseBean.Res> {
        private View statusView;
        private TextView statusTextView;
        private ImageView icon;
        private TextView title;
        private TextView count;
        private ImageView successImg;
        private ImageView pendingImg;
        private TextView buyAgain;
        private TextView expire;

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_voucherslist_item;
        }

        @Override
        public void customInit(View itemView) {
            icon = itemView.findViewById(R.id.voucherslist_icon);
            title = itemView.findViewById(R.id.voucherslist_title);
            count = itemView.findViewById(R.id.voucherslist_count);
            expire = itemView.findViewById(R.id.voucherslist_expire);
            statusView = itemView.findViewById(R.id.my_voucher_status_tip_layout);
            pendingImg = itemView.findViewById(R.id.my_voucher_status_processing_icon);
            statusTextView = itemView.findViewById(R.id.my_voucher_status_text);
            buyAgain = itemView.findViewById(R.id.my_voucher_buy_again_button);
        }

        @Override
        public void showData(int position, AvaliableVouchersResponseBean.Res data) {
            // A null entry returns at once and leaves the views showing whatever they held before.
            if (data == null) {
                return;
            }
            title.setText(data.getRestaurant_name());
            // The small grid placeholder shows both while the logo loads and when loading fails.
            ImageLoader.with(AldanoVouchersRecyclerAdapter.getContext(AldanoVouchersRecyclerAdapter.this))
                    .load(data.getLogo())
                    .dontAnimate()
                    .placeholder(R.drawable.grid_placeholder_small)
                    .dontTransform()
                    .error(R.drawable.grid_placeholder_small).into(icon);

            // order view type 1: purchase in progress, 2: purchase failed
            if (data.getViewType() == 1
                    || data.getViewType() == 2) {
                // Both order states show the status tip; the count line then carries a status word
                // instead of a number, drawn at 12sp.
                statusView.setVisibility(View.VISIBLE);
                if (data.getViewType() == 1) {
                    statusTextView.setText(context.getString(R.string.bradetia_purchase_in_progress));
                    statusTextView.setTextColor(context.getResources().getColor(R.color.aldano_7A214C));
                    count.setText(context.getString(R.string.bradetia_pending));
                    count.setTextColor(context.getResources().getColor(R.color.aldano_7A214C));
                } else if (data.getViewType() == 2) {
                    // A failed purchase hides the processing icon and gives the status a different
                    // color from the in-progress state.
                    pendingImg.setVisibility(View.GONE);
                    statusTextView.setText(context.getString(R.string.purchase_fail));
                    statusTextView.setTextColor(context.getResources().getColor(R.color.aldano_FF1F39));
                    count.setText(context.getString(R.string.bradetia_voucher_not_credited));
                    count.setTextColor(context.getResources().getColor(R.color.aldano_7A214C));
                }
                count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                // The status tip starts hidden here and is shown again only by the recent-voucher
                // or variants branches below.
                statusView.setVisibility(View.GONE);
                if (data.isHas_recent_voucher()) {
                    pendingImg.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusTextView.setText(context.getString(R.string.purchase_success));
                    statusTextView.setTextColor(context.getResources().getColor(R.color.aldano_9FCD93));
                }
                if (!data.isIs_Expiry()) {
                    String sum = data.getExpiry_count();
                    expire.setVisibility(View.VISIBLE);
                    // Only the exact string "1" picks the singular resource; "2" or null uses the
                    // other one. Both are formatted with the count and the display date.
                    if ("1".equals(sum)) {
                        expire.setText(context.getString(R.string.expires_on, sum, data.getDate_display()));
                    } else {
                        expire.setText(context.getString(R.string.expireses_on, sum, data.getDate_display()));
                    }
                } else {
                    // The text is cleared as well as hidden, so a reused row keeps no date from an
                    // earlier entry.
                    expire.setText(null);
                    expire.setVisibility(View.GONE);
                }
                // The variants tip appears only for expired entries with no recent voucher, so it
                // never overwrites the success tip. For example, expired, no recent voucher and
                // variants count "3" show the variants text in night blue.
                if (data.isIs_Expiry() && !data.isHas_recent_voucher()
                        && !TextUtils.isEmpty(data.getAvailable_variants_count())) {
                    pendingImg.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    expire.setVisibility(View.GONE);
                    statusTextView.setText(context.getString(R.string.bradetia_variants_available, data.getAvailable_variants_count()));
                    statusTextView.setTextColor(context.getResources().getColor(R.color.aldanoNightBlue));
                }
                // Color and size are set again because a reused holder may still carry the 12sp
                // pending or failed styling.
                count.setText(data.getCount());
                count.setTextColor(context.getResources().getColor(R.color.aldanoSteel));
                count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }
    }

    /**
     * The prompt's text and click handler are set once in customInit; showData is left empty
     * because nothing in the row depends on the entry.
     */
    public class PastVoucherViewHolder extends BaseViewHolder<AvaliableVouchersResponseBean.Res> {
        @Override
        public int createLayoutXml() {
            return R.layout.view_dine_out_past_prompt;
        }

        @Override
        public void customInit(View itemView) {
            TextView pastTv = itemView.findViewById(R.id.view_dine_out_past_textview);
            pastTv.setText(R.string.view_past_vouchers);
            pastTv.setOnClickListener(clickListener);
        }

        @Override
        public void showData(int position, AvaliableVouchersResponseBean.Res data) {

        }
    }

    /**
     * Returns the live list rather than a copy, so the caller sees every later updateData.
     */
    public List<AvaliableVouchersResponseBean.Res> getVoucherList() {
        return items;
    }

    /** Kept for the screen that shows a voucher banner above this list. */
    public MyVoucherBannerHeadViewHolder.VoucherBannerVisibleListener bannerVisibleListener;

    /**
     * Replaces any listener stored before.
     */
    public void setBannerVisibleListener(MyVoucherBannerHeadViewHolder.VoucherBannerVisibleListener bannerVisibleListener) {
        this.bannerVisibleListener = bannerVisibleListener;
    }
}
