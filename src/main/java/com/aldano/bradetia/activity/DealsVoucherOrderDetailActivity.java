/*
 * Shows the details of one order passed in the "orderdetail" extra. initView binds every view
 * field, and onRegisterEvents then fills them from the order, so initView must run first. If the
 * extra is missing or of another type, the screen closes at once. The pay type decides whether the
 * amount, discount and tax breakdown is shown or replaced by an exchanged-dollars figure. The
 * order's product list goes to an OrderDetailAdapter shown in a ListView.
 */
package com.aldano.bradetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.bradetia.adapter.OrderDetailAdapter;
import app.util.AppUtils;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

import java.io.Serializable;

@RouteNode(path = "/DealsVoucherOrderDetailActivity", desc = "订单详情界面")
public class DealsVoucherOrderDetailActivity extends BaseActivity {

    public TextView dateText;
    public TextView timeText;

    public TextView orderNameText;
    public TextView paidAmountText;
    public TextView paidLabelText;

    public TextView discountLabelText;
    public View amountRow;
    public View discountRow;
    public View taxRow;
    public View bottomLine;

    public TextView amountText;
    public TextView discountText;
    public TextView taxText;

    public ListView productListView;

    /**
     * Assigned only from the intent extra in onRegisterEvents. It stays null when the extra is
     * absent or not an OrdersBean.
     */
    public OrderListResponseBean.OrdersBean order;

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        }
    }

    public final void setToolbarTitle(String title) {
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        titleTextView.setText(title);

        bindClickIds(R.id.app_bar_simple_navigation_imageview);
    }

    @Override
    public void onRegisterEvents() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        Serializable bean = bundle.getSerializable("orderdetail");
        if (bean instanceof OrderListResponseBean.OrdersBean) {
            order = (OrderListResponseBean.OrdersBean) bean;
        }

        // With no usable order the screen is closed and nothing is filled in, so no later line
        // here reads a null order.
        if (order == null) {
            onBackPressed();
            return;
        }
        // 订单分为两种订单，通用的订单和chope积分支付的订单。
        // 只有这里是不一样的， 其他都是一样的。
        if ("0".equals(order.getPay_type())) {
            // Pay type "0" shows the full breakdown rows. A pay type other than "0" or "1" changes
            // neither row visibility nor the paid label, and only the date, time, name and
            // products are filled.
            amountRow.setVisibility(View.VISIBLE);
            discountRow.setVisibility(View.VISIBLE);
            taxRow.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);

            paidAmountText.setText(order.getPaid_amount());
            amountText.setText(order.getPay_total_amount());

            // Builds a label such as "<total discount text>: <discount code>". orDefault supplies
            // an empty string when the order gives no discount code.
            String voucher = getString(R.string.activity_checkout_totaldiscount)
                    + ": " + AppUtils.orDefault(order.getDiscount_code(), "");
            discountLabelText.setText(voucher);
            discountText.setText(order.getPay_discount());
            taxText.setText(order.getPay_tax());
        } else if ("1".equals(order.getPay_type())) {
            // Pay type "1" hides the breakdown rows and the bottom line, and relabels the paid row
            // so it shows the exchanged dollars instead of a paid amount.
            amountRow.setVisibility(View.GONE);
            discountRow.setVisibility(View.GONE);
            taxRow.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);

            paidLabelText.setText(getString(R.string.aldano_dollars_exchanged));
            paidAmountText.setText(order.getCd_exchanged());
        }

        dateText.setText(order.getDisplay_Day());
        timeText.setText(order.getDisplay_time());
        orderNameText.setText(order.getOrder_name());

        // The order name becomes the toolbar title. This call also registers the back button click
        // that onViewClicked handles.
        setToolbarTitle(order.getOrder_name());

        OrderDetailAdapter adapter = new OrderDetailAdapter(this);

        productListView.setAdapter(adapter);
        orderNameText.setFocusable(true);
        productListView.setFocusable(false);

        // The products are handed over after the adapter is attached to the list.
        adapter.setVendors(order.getProduct_list());
    }

    @Override
    public void initView() {
        // Each view bound here is used by onRegisterEvents, which would fail on a null field if it
        // ran before this method.
        dateText = findViewById(R.id.rderdetail_date);
        timeText = findViewById(R.id.rderdetail_time);
        orderNameText = findViewById(R.id.rderdetail_ordername);
        amountRow = findViewById(R.id.rderdetail_amount);
        discountRow = findViewById(R.id.rderdetail_discount);
        taxRow = findViewById(R.id.rderdetail_tax);
        bottomLine = findViewById(R.id.rderdetail_btmline);

        amountText = findViewById(R.id.rderdetail_amount_tv);
        discountText = findViewById(R.id.rderdetail_discount_tv);
        taxText = findViewById(R.id.rderdetail_tax_tv);
        paidAmountText = findViewById(R.id.rderdetail_paid_tv);

        paidLabelText = findViewById(R.id.rderdetail_paid_tvname);
        discountLabelText = findViewById(R.id.rderdetail_discount_tvname);

        productListView = findViewById(R.id.rderdetail_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bradetia_orderdetail;
    }

    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {

    }
}
