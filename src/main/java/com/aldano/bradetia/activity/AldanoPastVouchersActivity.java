package com.aldano.bradetia.activity;

import com.aldano.bradetia.fragment.DealsVoucherRedeemedFragment;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

/** The user's redeemed vouchers: the redeemed tab of DealsMyVoucherActivity on a page of its own. */
@RouteNode(path = "/AldanoPastVouchersActivity", desc = "past vouchers")
public class AldanoPastVouchersActivity extends AldanoOrderListActivity {
    @Override
    public BaseFragment createListFragment() {
        return new DealsVoucherRedeemedFragment();
    }

    @Override
    public int getTitleId() {
        return R.string.save_redeemed;
    }
}
