/*
 * Shows each shopping cart line item as a row and turns taps on it into calls on the owning
 * AldanoShoppingCartActivity, which holds the quantity, selection, removal and sync logic. The
 * adapter keeps one list, cartItems, which is handed to the base adapter in the constructor and
 * refilled in place by replaceItems. Each ViewHolder remembers the position it was last bound to
 * in showData. Every click looks the item up in cartItems at that position before deciding what to
 * do. Quantity and checkbox taps update the row's own views directly and then ask the activity to
 * schedule a cart sync, so the row does not wait for a full rebind.
 */
package com.aldano.bradetia.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;

import com.bumptech.glide.request.RequestOptions;
import com.aldano.bradetia.activity.AldanoShoppingCartActivity;
import com.aldano.bradetia.fragment.DealsTermsConditionsDialog;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import app.cache.ConfigurationCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.glide.ImageLoader;
import app.util.LogUtils;
import app.util.NumberUtils;

/**
 * AldanoShoppingCartAdapter 购物车列表适配器
 */
public class AldanoShoppingCartAdapter extends BaseRecycleAdapter<LineItems> {
    /**
     * The same list object is passed to setItems in the constructor. replaceItems and getItemList
     * work on this object rather than on a copy, so onClick and showData see any change made
     * through either.
     */
    private ArrayList<LineItems> cartItems = new ArrayList<>();
    private final AldanoShoppingCartActivity activity;

    /**
     * Clears and refills the existing list instead of assigning a new one, so the object given to
     * setItems stays the same. notifyDataSetChanged then rebinds every row. An empty input leaves
     * an empty cart.
     */
    public void replaceItems(List<LineItems> items) {
        cartItems.clear();
        cartItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Registers holder type 0, the only type getDataItemViewType returns, and hands cartItems to
     * the base adapter.
     */
    public AldanoShoppingCartAdapter(AldanoShoppingCartActivity activity) {
        this.activity = activity;
        registerViewHolder(0, this, ViewHolder.class);
        setItems(cartItems);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<LineItems> getItemList() {
        return cartItems;
    }

    @Override
    public int getDataItemViewType(int dataItemPosition) {
        return 0;
    }

    public class ViewHolder extends BaseViewHolder<LineItems> implements View.OnClickListener {
        /**
         * Position from the last showData call. onClick uses it to index cartItems, and it is the
         * index passed to every activity call.
         */
        private int itemIndex;
        /**
         * Upper bound for the plus button: clickPlusView stops increasing at this value, and
         * notifyButtomImg shows the inactive plus icon from it on. showData resets it to 100 on
         * each bind.
         */
        private int max = 100;
        public TextView titleTv;
        public TextView proTitleTv;
        public TextView validTimeTv;
        public TextView other;
        public TextView counterTextView;
        public View minus;
        public View plus;
        public ImageView icon;
        public TextView valueTextView;
        public TextView errorNotice;//错误提示
        public View dotLine;//与下一条的分割线
        public ImageView checkbox;//选中框
        public View imageShade;//灰度遮罩
        public TextView removeBtn;//删除按钮
        public TextView similarBtn;//查看相似
        public LinearLayout removeSimilarLayout;//删除与相似容器
        public LinearLayout plusMinusLayout;//加减数量容器

        private ViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_shope_shoppingcart_item;
        }

        @Override
        public void customInit(View view) {
            titleTv = (TextView) view.findViewById(R.id.activity_shop_shopping_bag_head);
            proTitleTv = (TextView) view.findViewById(R.id.activity_shop_shopping_bag_titletextview);
            icon = (ImageView) view.findViewById(R.id.activity_shop_shopping_bag_icon);
            valueTextView = (TextView) view.findViewById(R.id.activity_shope_shoppingbag_moneytextview);
            validTimeTv = (TextView) view.findViewById(R.id.activity_shope_shoppingbag_validetimetextview);
            minus = view.findViewById(R.id.activity_shope_shoppingbag_item_minuesview);
            counterTextView = (TextView) view.findViewById(R.id.activity_shope_shoppingbag_item_countertextview);
            plus = view.findViewById(R.id.activity_shope_shoppingbag_item_plusview);
            other = (TextView) view.findViewById(R.id.activity_shope_shoppingbag_item_resttextview);
            errorNotice = (TextView) view.findViewById(R.id.activity_shopping_cart_item_notice);
            dotLine = view.findViewById(R.id.shopping_cart_item_dot_line);
            checkbox = view.findViewById(R.id.shopping_cart_item_checkbox);
            imageShade = view.findViewById(R.id.activity_shopping_cart_error_shade);
            removeBtn = view.findViewById(R.id.shopping_cart_item_remove_btn);
            similarBtn = view.findViewById(R.id.shopping_cart_item_similar_btn);
            removeSimilarLayout = view.findViewById(R.id.shopping_cart_item_remove_and_similar_layout);
            plusMinusLayout = view.findViewById(R.id.shopping_cart_item_add_and_minus_layout);

            // Each registered view routes to the single onClick below, which tells them apart by
            // view id. titleTv and counterTextView get no listener.
            checkbox.setOnClickListener(this);
            minus.setOnClickListener(this);
            plus.setOnClickListener(this);
            other.setOnClickListener(this);
            proTitleTv.setOnClickListener(this);
            valueTextView.setOnClickListener(this);
            validTimeTv.setOnClickListener(this);
            icon.setOnClickListener(this);
            errorNotice.setOnClickListener(this);
            removeBtn.setOnClickListener(this);
            similarBtn.setOnClickListener(this);
        }

        /**
         * Returns without showing anything when the product extension is missing or when both
         * highlights and terms are null. A description alone is not enough to open the dialog.
         */
        private void openTermsDetailDialog(LineItems entry) {
            if (entry == null || entry.getDetails() == null || entry.getDetails().getProduct_ext() == null) {
                return;
            }
            TermsDetailsBean product_ext = entry.getDetails().getProduct_ext();
            List<TermsDetailsBean.HighlightBean> highlightBeans = product_ext.getHighlights();
            TermsDetailsBean.TermsBean termsBean = product_ext.getTerms();

            if (highlightBeans == null && termsBean == null) {
                return;
            }

            DealsTermsConditionsDialog fragment = new DealsTermsConditionsDialog();

            Bundle bundle = new Bundle();
            bundle.putSerializable("highlight_data", (Serializable) highlightBeans);
            bundle.putSerializable("terms_bean", termsBean);
            bundle.putString("description_data", product_ext.getDescription());
            fragment.setArguments(bundle);
            // Any exception from show is logged, and the tap then does nothing.
            try {
                fragment.show(activity.getSupportFragmentManager(), "reservationsFilter");
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }

        /**
         * 点击加号处理
         *
         * @param entry
         */
        private void clickPlusView(LineItems entry) {
            if (entry == null || entry.getDetails() == null) {
                return;
            }

//针对购买打折问题，当前点击加号实际购买数如果小于规则最小购买数，则应该把ui数量设置为规则的最小购买数
            if (entry.getQuantity() < max) {
                if (entry.getQuantity() < entry.getDetails().getMin_quantity()) {
                    activity.updateQuantity(itemIndex, entry.getDetails().getMin_quantity());
                } else {
                    activity.updateQuantity(itemIndex, entry.getQuantity() + 1);
                }
                // Adding units sets the row's checkbox image to checked. Only the image changes
                // here; the selection flag is not sent to the activity.
                setCheckboxStatus("1");
                // Reads the quantity back from the entry after the activity call, so the counter
                // shows whatever value the entry now holds.
                counterTextView.setText(NumberUtils.valueToString(entry.getQuantity()));
                activity.scheduleCartSync();
                activity.trackItemEvent(itemIndex, "Update Cart");
                // A quantity change clears any stored error and redraws the row from the item's
                // status with a null message.
                if (!TextUtils.isEmpty(entry.getError())) {
                    entry.setError(null);
                    setErrorMsg(entry, null);
                }
            }
            notifyButtomImg(entry);
        }

        /**
         * 点击减号处理
         *
         * @param entry
         */
        private void clickSubView(LineItems entry) {
            if (entry == null || entry.getDetails() == null) {
                return;
            }

//购物车数量为1，或者数量等于最小购买数，直接弹出删除对话框
//针对购买打折问题，当前数量等于规则最小购买数，再点减号的时候，应该删除产品逻辑
            if (0 >= entry.getQuantity()) {
                activity.updateQuantity(itemIndex, 0);
                activity.confirmRemoveItem(itemIndex);
            } else if (1 == entry.getQuantity() || entry.getQuantity() == entry.getDetails().getMin_quantity()) {
                activity.confirmRemoveItem(itemIndex);
            } else {//只有数量大于1&&大于最小购买数的时候，才能进以下逻辑
                activity.updateQuantity(itemIndex, entry.getQuantity() - 1);
                activity.trackItemEvent(itemIndex, "Update Cart");
                setCheckboxStatus("1");
                activity.scheduleCartSync();
                counterTextView.setText(NumberUtils.valueToString(entry.getQuantity()));
            }
            // Unlike the plus path, the error is cleared on every branch, including the removal
            // prompts.
            if (!TextUtils.isEmpty(entry.getError())) {
                entry.setError(null);
                setErrorMsg(entry, null);
            }
            notifyButtomImg(entry);
        }

        /**
         * Toggles selection. The image flips at once, and the activity receives the opposite of
         * the original flag: "1" becomes "0", and any other value, null included, becomes "1".
         */
        private void clickCheckBox(LineItems entry) {
            if (entry == null) return;
            // Captured before any change, so the value sent to the activity is based on the state
            // the user tapped.
            String origin_check = entry.getWhether_checked();
            if ("1".equals(entry.getWhether_checked())) {
                setCheckboxStatus("0");
            } else {
                setCheckboxStatus("1");
            }

            activity.setItemChecked(itemIndex, "1".equals(origin_check) ? "0" : "1");
            activity.scheduleCartSync();
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // The item is looked up in cartItems at the bound position on each click rather than
            // kept on the holder.
            LineItems items = cartItems.get(itemIndex);
            if (vid == R.id.activity_shope_shoppingbag_item_minuesview) {//点击了减号
                clickSubView(items);
            } else if (vid == R.id.activity_shope_shoppingbag_item_plusview) {//点击了加号
                clickPlusView(items);
            } else if (vid == R.id.activity_shope_shoppingbag_item_resttextview) {//点击优惠规则
                openTermsDetailDialog(items);
            } else if (vid == R.id.shopping_cart_item_checkbox) {//点击被选中的框
                clickCheckBox(items);
            } else if (vid == R.id.shopping_cart_item_remove_btn) {//点击删除
                // Remove, view-similar and every remaining view (image, titles, price, validity
                // text, error text) all call the same activity callback with itemIndex as both
                // position and id. Only the view argument differs between them.
                activity.onItemClick(null, v, itemIndex, itemIndex);
            } else if (vid == R.id.shopping_cart_item_similar_btn) {//点击查看相似
                activity.onItemClick(null, v, itemIndex, itemIndex);
            } else {
                activity.onItemClick(null, v, itemIndex, itemIndex);
            }
        }

        @Override
        public void showData(int position, LineItems items) {
            // A null item or one without details leaves the holder showing data from its previous
            // bind, but itemIndex is still updated.
            this.itemIndex = position;
            if (items == null || items.getDetails() == null) return;
            titleTv.setText(items.getDetails().getRestaurant_name());
            proTitleTv.setText(items.getDetails().getVariant_name());
            validTimeTv.setText(items.getDetails().getVariant_desc());
            counterTextView.setText(NumberUtils.valueToString(items.getQuantity()));
            // Reset on every bind, so a recycled holder starts with the default limit.
            max = 100;
            ImageLoader.withView(icon)
                    .applyDefaultRequestOptions(RequestOptions.noAnimation().dontTransform())
                    .load(items.getDetails().getProduct_image())
                    .placeholder(R.drawable.grid_placeholder).into(icon);
            //初始化check选中状态
            setCheckboxStatus(items.getWhether_checked());
            // The raw price string is normalized for the variant's currency before parsing. The
            // float is turned back into a string for formatPrice below.
            float price = NumberUtils.parseFloat(NumberUtils.normalizeAmount(items.getDetails().getPrice(), items.getDetails().getVariant_currency()));

            String sellType = items.getDetails().getProduct_type();
            String lang = ConfigurationCache.getInstance().getLanguageCode();
            String splitTitle = "";
            // Languages whose code starts with "id" get a space between the currency and the
            // amount; all others get none.
            if (lang != null && lang.startsWith("id")) {
                splitTitle = " ";
            }
            String starText = AldanoCommonUtils.getStarRatingSymbol(items.getDetails().getTax_type());
            // The price text is set only for voucher or campaign types; other types clear it.
            if (AldanoCommonUtils.isVoucherOrCampaign(sellType)) {
                String priceVal = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, items.getDetails().getVariant_currency(), NumberUtils.valueToString(price));
                // Example: currency "IDR", formatted price "50" and language "id" give "IDR 50",
                // followed by the tax-type symbol text.
                valueTextView.setText(String.format("%s%s%s%s", items.getDetails().getVariant_currency(), splitTitle, priceVal, starText));
            } else {
                valueTextView.setText("");
            }
            // The item's status and remaining quantity decide which controls the row shows; the
            // error text only fills the notice.
            setErrorMsg(items, items.getError());
            notifyButtomImg(items);
            // The last row hides its divider line.
            if (position == cartItems.size() - 1) {
                dotLine.setVisibility(View.GONE);
            }
        }

        /**
         * set checkbox status
         * 设置check选中状态
         *
         * @param whether_choose
         */
        private void setCheckboxStatus(String whether_choose) {
            if ("1".equals(whether_choose)) {
                checkbox.setImageResource(R.drawable.checkbox_checked);
            } else {
                checkbox.setImageResource(R.drawable.checkbox_unchecked);
            }
        }

        /**
         * set error message
         * 设置错误信息
         *
         * @param errorMsg
         */
        private void setErrorMsg(LineItems items, String errorMsg) {
            // Three cases. Status "1" is available and hides the notice. Otherwise, a remaining
            // quantity above zero shows the notice but keeps the quantity controls and the enabled
            // look. Zero or less swaps the controls for the remove and view-similar buttons and
            // disables the row.
            if ("1".equals(items.getStatus())) {//可用
                counterTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoNightBlue));
                errorNotice.setVisibility(View.GONE);
                removeSimilarLayout.setVisibility(View.GONE);
                plusMinusLayout.setVisibility(View.VISIBLE);
                setAbleStatus();
            } else if (items.getRemaining_quantity() > 0) {//不可用，数量不足
                counterTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoErrorRed));
                errorNotice.setText(errorMsg);
                errorNotice.setVisibility(View.VISIBLE);
                removeSimilarLayout.setVisibility(View.GONE);
                plusMinusLayout.setVisibility(View.VISIBLE);
                setAbleStatus();
            } else {//不可用：其他错误,没有剩余数量
                counterTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoErrorRed));
                errorNotice.setText(errorMsg);
                errorNotice.setVisibility(View.VISIBLE);
                removeSimilarLayout.setVisibility(View.VISIBLE);
                plusMinusLayout.setVisibility(View.GONE);
                setUnableStatus();
            }
        }

        /**
         * 设置不可用状态
         */
        private void setUnableStatus() {
            titleTv.setTextColor(activity.getResources().getColor(R.color.aldanoBlueyGrey));
            proTitleTv.setTextColor(activity.getResources().getColor(R.color.aldanoBlueyGrey));
            validTimeTv.setTextColor(activity.getResources().getColor(R.color.aldanoBlueyGrey));
            other.setTextColor(activity.getResources().getColor(R.color.aldanoBlueyGrey));
            imageShade.setVisibility(View.VISIBLE);
            // Disabled views do not fire click listeners, so taps on the checkbox, the deal terms,
            // the product title and the image stop reaching onClick.
            checkbox.setEnabled(false);
            other.setEnabled(false);
            proTitleTv.setEnabled(false);
            icon.setEnabled(false);
        }

        /**
         * 设置可用状态
         */
        private void setAbleStatus() {
            titleTv.setTextColor(activity.getResources().getColor(R.color.aldanoSteel));
            proTitleTv.setTextColor(activity.getResources().getColor(R.color.aldanoNightBlue));
            validTimeTv.setTextColor(activity.getResources().getColor(R.color.aldanoSteel));
            other.setTextColor(activity.getResources().getColor(R.color.aldanoBlurPle));
            imageShade.setVisibility(View.GONE);
            checkbox.setEnabled(true);
            other.setEnabled(true);
            proTitleTv.setEnabled(true);
            icon.setEnabled(true);
        }

        /**
         * 刷新加减按钮图标样式
         *
         * @param entry
         */
        private void notifyButtomImg(LineItems entry) {
            if (entry == null || entry.getDetails() == null) {
                return;
            }

            // Only the icons change here; the click handlers apply their own limits. Example with
            // min_quantity 3: quantity 2 shows the inactive minus icon, and quantity 3 shows the
            // active one.
            if (entry.getQuantity() >= entry.getDetails().getMin_quantity()) {
                minus.setBackgroundResource(R.drawable.minus_circle);
            } else {
                minus.setBackgroundResource(R.drawable.minus_circle_un);
            }
            if (entry.getQuantity() >= max) {//设置最大购买数不在超增加；
                plus.setBackgroundResource(R.drawable.plus_circle_un);
            } else {
                plus.setBackgroundResource(R.drawable.plus_circle);
            }
        }
    }
}
