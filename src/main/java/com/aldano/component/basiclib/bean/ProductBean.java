/*
 * Three string ids with plain accessors. Unlike the other beans here it does not implement
 * Serializable, so Java serialization rejects it as it stands.
 */
package com.aldano.component.basiclib.bean;

public class ProductBean {

    private String data_id;
    private String restaurantuid;
    private String id;

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getRestaurantuid() {
        return restaurantuid;
    }

    public void setRestaurantuid(String restaurantuid) {
        this.restaurantuid = restaurantuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
