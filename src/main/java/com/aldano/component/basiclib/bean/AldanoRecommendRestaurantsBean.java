/*
 * Carries one section of a recommended-restaurants feed: its type fields, a keyed map of content
 * items, tracking args, display state such as index and the child list's first visible position,
 * and optional upcoming-reservation and delivery data. It is Java-serializable, but the Gson
 * JsonElement in see_more_action is not, so writeObject and readObject carry that field as JSON
 * text. The two methods must stay in step: the default fields go first on both sides, then one
 * extra String object.
 */
package com.aldano.component.basiclib.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AldanoRecommendRestaurantsBean implements Serializable {

    private String type_id;
    private String type_name;
    private String type_describe;
    /**
     * Holds raw JSON so its shape is kept as received; Java serialization stores it as text, as
     * writeObject shows.
     */
    private JsonElement see_more_action;
    private String type_style;
    private String is_show;
    private String RestaurantUID;
    /**
     * Content items keyed by String. Default serialization writes the map and its values, so every
     * value must itself be serializable or writing throws NotSerializableException.
     */
    private Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_content;
    /**
     * Typed as Object, so it can hold any shape; the same serialization rule applies to whatever
     * object is stored here.
     */
    private Object ranking;
    private AldanoRecommendRestaurantsTypeContentArgsBean args;
    private int index;
    private String section_title;
    /**
     * Starts at 1 rather than the int default 0, so a bean whose value was never set reports 1.
     */
    private int childFirstVisibleItemPosition = 1;
    /**
     * Default serialization writes this field and deliveryData, so their runtime values must be
     * serializable.
     */
    private AldanoHomeUpcomingBean.DATABean.ResultBean upcomingData;
    private String component_id;
    /*
    * delivery数据
    * */
    private List<DeliveryStatusBean> deliveryData;
    public AldanoRecommendRestaurantsTypeContentArgsBean getArgs() {
        return args;
    }

    public int getChildFirstVisibleItemPosition() {
        return childFirstVisibleItemPosition;
    }

    public String getComponent_id() {
        return component_id;
    }

    public List<DeliveryStatusBean> getDeliveryData() {
        return deliveryData;
    }

    public int getIndex() {
        return index;
    }

    public String getIs_show() {
        return is_show;
    }

    public Object getRanking() {
        return ranking;
    }

    public String getRestaurantUID() {
        return RestaurantUID;
    }

    public String getSection_title() {
        return section_title;
    }

    public JsonElement getSee_more_action() {
        return see_more_action;
    }

    public Map<String, AldanoRecommendRestaurantsTypeContentItemBean> getType_content() {
        return type_content;
    }

    public String getType_describe() {
        return type_describe;
    }

    public String getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_style() {
        return type_style;
    }

    public AldanoHomeUpcomingBean.DATABean.ResultBean getUpcomingData() {
        return upcomingData;
    }

    public void setArgs(AldanoRecommendRestaurantsTypeContentArgsBean args) {
        this.args = args;
    }

    public void setChildFirstVisibleItemPosition(int childFirstVisibleItemPosition) {
        this.childFirstVisibleItemPosition = childFirstVisibleItemPosition;
    }

    public void setComponent_id(String component_id) {
        this.component_id = component_id;
    }

    public void setDeliveryData(List<DeliveryStatusBean> deliveryData) {
        this.deliveryData = deliveryData;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setRanking(Object ranking) {
        this.ranking = ranking;
    }

    public void setRestaurantUID(String RestaurantUID) {
        this.RestaurantUID = RestaurantUID;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public void setSee_more_action(JsonElement see_more_action) {
        this.see_more_action = see_more_action;
    }

    public void setType_content(Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_content) {
        this.type_content = type_content;
    }

    public void setType_describe(String type_describe) {
        this.type_describe = type_describe;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setType_style(String type_style) {
        this.type_style = type_style;
    }

    public void setUpcomingData(AldanoHomeUpcomingBean.DATABean.ResultBean upcomingData) {
        this.upcomingData = upcomingData;
    }

    /**
     * Detaches see_more_action before defaultWriteObject so the non-serializable JsonElement is
     * skipped. It restores the field in finally, so this object keeps its value even if writing
     * throws. The JSON text, or null, is then written as one extra object after the default
     * fields, and readObject reads it back from that same position.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonElement action = see_more_action;
        see_more_action = null;
        try {
            out.defaultWriteObject();
        } finally {
            see_more_action = action;
        }
        out.writeObject(action == null ? null : action.toString());
    }

    /**
     * Reads the default fields first, then the String that writeObject appended, and parses it
     * back into a JsonElement; a null string leaves see_more_action null. Changing the order on
     * either side breaks reading of the stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String action = (String) in.readObject();
        see_more_action = action == null ? null : new JsonParser().parse(action);
    }

    /**
     * Lists most fields, printing see_more_action as its JSON text; upcomingData and deliveryData
     * are not included.
     */
    @Override
    public String toString() {
        return "AldanoRecommendRestaurantsBean{" +
                "type_id='" + type_id + '\'' +
                ", type_name='" + type_name + '\'' +
                ", type_describe='" + type_describe + '\'' +
                ", see_more_action=" + see_more_action +
                ", type_style='" + type_style + '\'' +
                ", is_show='" + is_show + '\'' +
                ", RestaurantUID='" + RestaurantUID + '\'' +
                ", type_content=" + type_content +
                ", ranking=" + ranking +
                ", args=" + args +
                ", index=" + index +
                ", section_title='" + section_title + '\'' +
                ", childFirstVisibleItemPosition=" + childFirstVisibleItemPosition +
                ", component_id='" + component_id + '\'' +
                '}';
    }
}
