/*
 * Extends AldanoBaseCodeBean with one DATA block whose only value is a voucher count kept as a
 * string.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoVoucherNumbersBean extends AldanoBaseCodeBean{

    /**
     * DATA : {"vouchers_numbers":"67"}
     */

    private VoucherNumberDataBean DATA;

    public VoucherNumberDataBean getDATA() {
        return DATA;
    }

    public void setDATA(VoucherNumberDataBean DATA) {
        this.DATA = DATA;
    }

    public static class VoucherNumberDataBean implements Serializable{
        /**
         * vouchers_numbers : 67
         */

        private String vouchers_numbers;

        /**
         * Returns the count as text; Integer.parseInt is needed before arithmetic and throws
         * NumberFormatException on null or non-digit input.
         */
        public String getVouchers_numbers() {
            return vouchers_numbers;
        }

        public void setVouchers_numbers(String vouchers_numbers) {
            this.vouchers_numbers = vouchers_numbers;
        }
    }
}
