/*
 * Boolean type queries that tell section rows apart from the kinds of voucher entries.
 */
package com.aldano.component.basiclib.interfaces;

public interface AldanoVoucherItem {
    boolean isSection();

    boolean isNull();

    boolean isAldanoVoucher();

    boolean isAldanoDollars();

    boolean isPoints();
}
