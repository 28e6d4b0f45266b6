/*
 * Lists product groups taken from deals, each row showing a title, the lowest parsed price, a type
 * icon and a horizontal strip of variants. setDeals flattens every deal's groups into one row list
 * and keeps the deals for lookups. getView binds a row and hands that row's variants and position
 * to its strip adapter, registering this class as the click listener. onClick expects the tapped
 * view's tag to hold the row position. It finds the tapped variant and the deal with the same
 * product id, then builds a notification bean from the deal's link and dispatches it.
 */
package app.reservation.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import com.aldano.bizreservation.adapter.SavingSlideAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;
import app.reservation.R;
import app.util.LogUtils;
import app.util.NumberUtils;

public class SavingProductAdapter extends BaseAdapter implements CubeRecyclerViewAdapter.OnItemClickListener {
    public AldanoBaseActivity activity;

    /**
     * Flattened rows: one deal can add several groups, so a row index is not a deal index.
     */
    public List<AldanoShopProductDetailBean.Items> variants = new ArrayList<>();
    public List<BookingDealsBean.BookingDealsResult> deals = new ArrayList<>();

    public SavingProductAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
    }

    public void setDeals(List<BookingDealsBean.BookingDealsResult> deals) {
        // Both lists are cleared before refilling, so the rows reflect only the deals passed in
        // this call.
        variants.clear();
        this.deals.clear();

        this.deals.addAll(deals);
        for (BookingDealsBean.BookingDealsResult deal : deals) {
            variants.addAll(deal.getVariants());
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view, int position) {
        // A tap whose view tag is not an Integer is ignored, since the row cannot be recovered
        // without it.
        if (!(view.getTag() instanceof Integer)) {
            return;
        }

        // 获取点击的主标签
        int defaultPosition = (int) view.getTag();

        // The tag indexes the flattened row list, and position indexes that row's own variant
        // list.
        AldanoShopProductDetailBean.Items items = variants.get(defaultPosition);
        if (items == null) {
            return;
        }
        // 获取点击的Variant
        AldanoShopProductDetailBean.Variant variant = items.getVariants().get(position);
        if (variant == null) {
            return;
        }
        BookingDealsBean.BookingDealsResult result = null;
        // The first deal with an equal product id is used; TextUtils.equals also treats two nulls
        // as equal.
        for (BookingDealsBean.BookingDealsResult cur : deals) {
            if (TextUtils.equals(variant.getProduct_id(), cur.getProduct_id())) {
                result = cur;
                break;
            }
        }
        if (result == null) {
            return;
        }
        // Parsing the link or dispatching may throw; any failure is logged under "collections" and
        // the tap has no further effect.
        try {
            SocialNotificationBean bean = JsonUtils.fromJson(result.getLink(), SocialNotificationBean.class);
            // The deal's link supplies the base bean, the tapped variant overrides its type, id
            // and description, and the source is fixed to the restaurant detail page.
            bean.setType(variant.getProduct_type());
            bean.setId(variant.getVariant_id());
            bean.setDescription(variant.getOption1());
            bean.setSourceFrom("Restaurant Detail Page");
            AldanoNotificationModel.dispatchBean(activity, bean);
        } catch (Exception e) {
            LogUtils.logException("collections", e);
        }
    }

    @Override
    public int getCount() {
        return variants.size();
    }

    @Override
    public AldanoShopProductDetailBean.Items getItem(int i) {
        return variants.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.bizreservation_saving_item, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.product_option_icon);
            holder.titleText = convertView.findViewById(R.id.product_optiontitle);
            holder.descText = convertView.findViewById(R.id.product_optiondesp);

            holder.optionList = convertView.findViewById(R.id.product_option2s);
            holder.divider = convertView.findViewById(R.id.product_option_line);

            // Each new row gets its own strip adapter and horizontal layout manager; recycled rows
            // reuse them and only receive new variants below.
            holder.slideAdapter = new SavingSlideAdapter(activity);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            holder.optionList.setLayoutManager(linearLayoutManager);
            holder.optionList.setFocusableInTouchMode(false);
            holder.optionList.setAdapter(holder.slideAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last row hides its divider; the else branch restores it because a recycled view
        // may have been the last row.
        if (position == getCount() - 1) {
            //这是最后一个需要动态更改的控件
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        final AldanoShopProductDetailBean.Items items = getItem(position);
        if (items != null) {
            holder.titleText.setText(items.getTitle());

            // Starting at Float.MAX_VALUE means the first parsed price always replaces it. For
            // example, prices "12.5" and "9.9" give 9.9. If no price parses, MAX_VALUE itself is
            // formatted.
            float price = Float.MAX_VALUE;
            String productId = null;

            for (AldanoShopProductDetailBean.Variant cur : items.getVariants()) {
                try {
                    float currentPrice = NumberUtils.parseFloat(cur.getPrice());
                    // productId comes from the first variant whose price parses and whose product
                    // id is non-empty. It later selects the deal for the icon and tax symbol.
                    if (TextUtils.isEmpty(productId)) {
                        productId = cur.getProduct_id();
                    }
                    if (currentPrice < price) {
                        price = currentPrice;
                    }
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }

            String prettyPrice = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, items.getCurrency(), NumberUtils.valueToString(price));
            // This text has no tax symbol; the loop below replaces it when a matching deal with a
            // type is found.
            holder.descText.setText(String.format("%s%s", items.getCurrency(), prettyPrice));

            holder.slideAdapter.setVariants(items.getVariants());
            // Tells the strip which row it belongs to, which onClick relies on to find the group.
            holder.slideAdapter.setCurrentPosition(position);
            holder.slideAdapter.setOnItemClickListener(this);

            // Icon and tax suffix come from the first deal of this product that has a type
            for (BookingDealsBean.BookingDealsResult cur : deals) {
                // The type is matched by substring after lowercasing, checked in the order buffet,
                // menu, flash, with any other type getting the voucher icon. If no deal matches,
                // the icon keeps whatever image the view already had.
                if (TextUtils.equals(productId, cur.getProduct_id()) && !TextUtils.isEmpty(cur.getOriginal_type())) {
                    String type = cur.getOriginal_type().toLowerCase();
                    if (type.contains("buffet")) {
                        holder.icon.setImageResource(R.drawable.buffet_option);
                    } else if (type.contains("menu")) {
                        holder.icon.setImageResource(R.drawable.setmenu_option);
                    } else if (type.contains("flash")) {
                        holder.icon.setImageResource(R.drawable.flashsell_option);
                    } else {
                        holder.icon.setImageResource(R.drawable.voucher_option);
                    }

                    holder.descText.setText(String.format("%s%s%s", items.getCurrency(), prettyPrice, AldanoCommonUtils.getStarRatingSymbol(cur.getTax_type())));

                    break;
                }
            }
        } else {
            // Clears a recycled row so it shows no other product's text or variants; the icon is
            // left as it was.
            holder.titleText.setText(null);
            holder.descText.setText(null);

            holder.slideAdapter.setVariants(null);
            holder.slideAdapter.setOnItemClickListener(null);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView titleText;
        public TextView descText;
        public RecyclerView optionList;
        public SavingSlideAdapter slideAdapter;
        public View divider;
    }
}
