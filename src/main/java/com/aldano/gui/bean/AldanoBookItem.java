/*
 * Represents a heading row with a fixed title in a list of voucher-type items: it answers true
 * only to isSection, and false to the voucher, dollars, points and null checks.
 */
package com.aldano.gui.bean;

import com.aldano.gui.interfaces.AldanoVoucherItem;

public class AldanoBookItem implements AldanoVoucherItem {

    private final String title;

    public AldanoBookItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean isAldanoVoucher() {
        return false;
    }

    @Override
    public boolean isAldanoDollars() {
        return false;
    }

    @Override
    public boolean isPoints() {
        return false;
    }

    /**
     * The single check that returns true; the title, set once in the constructor, is the only data
     * this item carries.
     */
    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
