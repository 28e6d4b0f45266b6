/*
 * Groups one restaurant's vouchers: its name, address, logo, UID and a section title, flags for
 * empty, unavailable and buy-now states, a float total, and a map from a string key to lists of
 * VoucherDetails. Each VoucherDetails holds an expiry value, a title, a count and a status. Values
 * are set and read only through plain accessors. Nothing here computes the total or keeps it in
 * line with the map.
 */
package com.aldano.gui.bean;

import java.util.List;
import java.util.Map;

public class AldanoVoucherBean {

    private String restaurantName, restaurantAdress, restaurantLogo, sectionTitle, restaurantUID;
    /**
     * The fields carry an "is" prefix but the accessors follow bean naming for booleans.
     * Property-based tools therefore see emptyVoucher and unavailableVoucher, while field-based
     * tools see isEmptyVoucher and isUnavailableVoucher.
     */
    private boolean isEmptyVoucher, isUnavailableVoucher;
    /**
     * Null until setVouchers is called. The getter returns this same map, so changes a caller
     * makes to it show up in the bean.
     */
    private Map<String, List<VoucherDetails>> vouchers;
    /**
     * A float, so amounts such as 0.1 are stored inexactly, and sums of many values can drift by
     * small fractions.
     */
    private float total;
    private boolean isBuyNowVoucher;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getRestaurantUID() {
        return restaurantUID;
    }

    public void setRestaurantUID(String restaurantUID) {
        this.restaurantUID = restaurantUID;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public boolean isUnavailableVoucher() {
        return isUnavailableVoucher;
    }

    public void setUnavailableVoucher(boolean unavailableVoucher) {
        isUnavailableVoucher = unavailableVoucher;
    }

    public String getRestaurantAdress() {
        return restaurantAdress;
    }

    public void setRestaurantAdress(String restaurantAdress) {
        this.restaurantAdress = restaurantAdress;
    }

    public String getRestaurantLogo() {
        return restaurantLogo;
    }

    public void setRestaurantLogo(String restaurantLogo) {
        this.restaurantLogo = restaurantLogo;
    }

    public boolean isEmptyVoucher() {
        return isEmptyVoucher;
    }

    public void setEmptyVoucher(boolean emptyVoucher) {
        isEmptyVoucher = emptyVoucher;
    }

    public boolean isBuyNowVoucher() {
        return isBuyNowVoucher;
    }

    public void setBuyNowVoucher(boolean buyNowVoucher) {
        isBuyNowVoucher = buyNowVoucher;
    }

    public Map<String, List<VoucherDetails>> getVouchers() {
        return vouchers;
    }

    public void setVouchers(Map<String, List<VoucherDetails>> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * An inner (non-static) class, so instances need an enclosing AldanoVoucherBean.
     */
    public class VoucherDetails {
        /**
         * A primitive long, so an unset expiry reads as 0; the same holds for num, an int.
         */
        private long expiredDate;
        private String title;
        private int num;
        private String status;

        public long getExpiredDate() {
            return expiredDate;
        }

        public void setExpiredDate(long expiredDate) {
            this.expiredDate = expiredDate;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
