/*
 * List row classified by flags: section, dollars, points, voucher or null entry.
 */
package com.aldano.gui.interfaces;

public interface AldanoVoucherItem {
    boolean isSection();
    boolean isAldanoDollars();
    boolean isPoints();
    boolean isAldanoVoucher();

    boolean isNull();
}
