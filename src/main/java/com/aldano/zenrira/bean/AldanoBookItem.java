/*
 * Immutable list entry holding only a title; of its five AldanoVoucherItem flags, only isSection
 * answers true, so code branching on those flags treats it as a section.
 */
package com.aldano.zenrira.bean;

import com.aldano.component.basiclib.interfaces.AldanoVoucherItem;

public class AldanoBookItem implements AldanoVoucherItem {

    private final String title;

    /**
     * No null check is made; the title is fixed once here.
     */
    public AldanoBookItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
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

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
