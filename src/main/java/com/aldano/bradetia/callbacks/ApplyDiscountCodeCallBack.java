/*
 * Reports an apply click on a discount item by list position.
 */
package com.aldano.bradetia.callbacks;

/**
 * 传递apply点击
 */
public interface ApplyDiscountCodeCallBack {
    void onDiscountItemApplyClick(int position);
}
