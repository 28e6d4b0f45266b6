/*
 * Shows the details of one order that the launching intent carries under the extra key
 * "orderdetail". onCreate inflates the layout, binds every view field and then fills those views
 * from the order. The order of calls matters because initOrderFromIntent writes to fields that
 * only bindViews assigns. The pay type decides which amount rows appear, and tapping the toolbar's
 * navigation icon goes back through onClick.
 */
package com.aldano.bradetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.bradetia.R;
import com.aldano.bradetia.adapter.OrderProductAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.Serializable;

@RouteNode(path = "/VoucherOrderDetailActivity", desc = "订单详情界面。orderDetial")
public class VoucherOrderDetailActivity extends AldanoBaseActivity implements View.OnClickListener {

    /**
     * Set only from the intent extra, and left null when that extra is missing or is not an
     * OrdersBean.
     */
    private OrderListResponseBean.OrdersBean order;
    private TextView dateTextView;
    private TextView timeTextView;
    private TextView orderNameTextView;
    private View amountLayout;
    private View discountLayout;
    private View taxLayout;
    private View bottomLineView;
    private TextView amountTextView;
    private TextView discountTextView;
    private TextView taxTextView;
    private TextView paidAmountTextView;
    private TextView paidNameTextView;
    private TextView discountNameTextView;
    private ListView productListView;

    /**
     * Needs bindViews to have run first, because every view field it writes is null until then.
     */
    private void initOrderFromIntent() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // With no extras the method returns and leaves the screen unfilled, while a missing or
            // wrong-typed order closes the screen below.
            if (bundle == null) {
                return;
            }
            Serializable serializable = bundle.getSerializable("orderdetail");
            // instanceof is false for null, so a missing "orderdetail" key leaves order null as
            // well.
            if (serializable instanceof OrderListResponseBean.OrdersBean) {
                order = (OrderListResponseBean.OrdersBean) serializable;
            }

            // No usable order, so the screen is closed through the normal back path.
            if (order == null) {
                onBackPressed();
                return;
            }

            // Pay type "0" shows the full breakdown of amount, discount and tax; "1" hides those
            // rows and shows the Aldano dollars exchanged instead. Any other value leaves the
            // layout defaults and sets no paid amount.
            if ("0".equals(order.getPay_type())) {
                amountLayout.setVisibility(View.VISIBLE);
                discountLayout.setVisibility(View.VISIBLE);
                taxLayout.setVisibility(View.VISIBLE);
                bottomLineView.setVisibility(View.VISIBLE);

                paidAmountTextView.setText(order.getPaid_amount());
                amountTextView.setText(order.getPay_total_amount());
                // The label joins the localized "total discount" text, a colon and whatever
                // ImageLoader.orDefault returns for the discount code with an empty fallback.
                discountNameTextView.setText(getString(R.string.activity_checkout_totaldiscount) + ": " + ImageLoader.orDefault(order.getDiscount_code(), ""));
                discountTextView.setText(order.getPay_discount());
                taxTextView.setText(order.getPay_tax());
            } else if ("1".equals(order.getPay_type())) {
                amountLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                taxLayout.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.GONE);

                paidNameTextView.setText(getString(R.string.aldano_dollars_exchanged));
                paidAmountTextView.setText(order.getCd_exchanged());
            }

            dateTextView.setText(order.getDisplay_Day());
            timeTextView.setText(order.getDisplay_time());
            orderNameTextView.setText(order.getOrder_name());
            // The order name fills both the body text and the toolbar title.
            setupToolbar(order.getOrder_name());

            OrderProductAdapter adapter = new OrderProductAdapter(this);
            productListView.setAdapter(adapter);
            // Only the name view is made focusable, so the product list does not take focus when
            // the screen opens.
            orderNameTextView.setFocusable(true);
            productListView.setFocusable(false);
            // Products are handed over after the adapter is attached to the list.
            adapter.setProducts(order.getProduct_list());
        }
    }

    /**
     * Wires the navigation icon to this activity's onClick, which treats that icon's id as back.
     */
    private void setupToolbar(String order_name) {
        ImageView navigationImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        navigationImageView.setOnClickListener(this);
        titleTextView.setText(order_name);
    }

    /**
     * Must run after setContentView, because findViewById looks up these ids in the inflated
     * content layout.
     */
    private void bindViews() {
        dateTextView = (TextView) findViewById(R.id.rderdetail_date);
        timeTextView = (TextView) findViewById(R.id.rderdetail_time);
        orderNameTextView = (TextView) findViewById(R.id.rderdetail_ordername);
        amountLayout = findViewById(R.id.rderdetail_amount);
        discountLayout = findViewById(R.id.rderdetail_discount);
        taxLayout = findViewById(R.id.rderdetail_tax);
        bottomLineView = findViewById(R.id.rderdetail_btmline);
        amountTextView = (TextView) findViewById(R.id.rderdetail_amount_tv);
        discountTextView = (TextView) findViewById(R.id.rderdetail_discount_tv);
        taxTextView = (TextView) findViewById(R.id.rderdetail_tax_tv);
        paidAmountTextView = (TextView) findViewById(R.id.rderdetail_paid_tv);
        paidNameTextView = (TextView) findViewById(R.id.rderdetail_paid_tvname);
        discountNameTextView = (TextView) findViewById(R.id.rderdetail_discount_tvname);
        productListView = (ListView) findViewById(R.id.rderdetail_list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity_orderdetail);

        // Views are bound before the intent is read, because initOrderFromIntent writes straight
        // into them.
        bindViews();
        initOrderFromIntent();
    }
}
