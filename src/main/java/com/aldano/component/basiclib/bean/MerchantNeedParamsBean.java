/*
 * Groups a merchant-detail data block, an AldanoPDTBean and five string values, including a
 * restaurant id and a tab name to scroll to; the fields sit below their accessors, which only read
 * and write them.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class MerchantNeedParamsBean implements Serializable {
    //原生进入商家跳转使用的bean
    public AldanoMerchantDetailBean.DATABean getRestaurantData() {
        return restaurantData;
    }

    public String getRestaurantuid() {
        return restaurantuid;
    }

    public String getData_id() {
        return data_id;
    }

    public String getSource() {
        return source;
    }

    public String getScrollToTabName() {
        return scrollToTabName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public AldanoPDTBean getPdtData() {
        return pdtData;
    }

    public void setRestaurantData(AldanoMerchantDetailBean.DATABean restaurantData) {
        this.restaurantData = restaurantData;
    }

    public void setRestaurantuid(String restaurantuid) {
        this.restaurantuid = restaurantuid;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setScrollToTabName(String scrollToTabName) {
        this.scrollToTabName = scrollToTabName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPdtData(AldanoPDTBean pdtData) {
        this.pdtData = pdtData;
    }

    /**
     * Java serialization of this class walks into restaurantData and pdtData, so it throws
     * NotSerializableException if either is non-null and its type is not Serializable.
     */
    private AldanoMerchantDetailBean.DATABean restaurantData;
    /**
     * restaurantuid and restaurantData are set separately; nothing here checks that the id matches
     * the data.
     */
    private String restaurantuid;
    private String data_id;
    private String source;
    private String scrollToTabName;
    private String countryCode;
    private AldanoPDTBean pdtData;
}
