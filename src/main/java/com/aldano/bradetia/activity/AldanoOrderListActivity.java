package com.aldano.bradetia.activity;

import android.widget.TextView;

import com.aldano.bradetia.fragment.DealsVoucherOrderFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

/**
 * The user's orders, opened from my vouchers' orders link and after a redemption (request 222):
 * the orders tab of DealsMyVoucherActivity on a page of its own.
 */
@RouteNode(path = "/AldanoOrderListActivity", desc = "order list")
public class AldanoOrderListActivity extends BaseActivity {
    public BaseFragment listFragment;

    public BaseFragment createListFragment() {
        return new DealsVoucherOrderFragment();
    }

    public int getTitleId() {
        return R.string.save_order;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bradetia_activity_order_list;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.app_bar_simple_title_textview)).setText(getTitleId());
        bindClickIds(R.id.app_bar_simple_navigation_imageview);
        listFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.bradetia_order_list_container);
        if (listFragment == null) {
            listFragment = createListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.bradetia_order_list_container, listFragment).commitNow();
        }
    }

    @Override
    public void onRegisterEvents() {
    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
    }
}
