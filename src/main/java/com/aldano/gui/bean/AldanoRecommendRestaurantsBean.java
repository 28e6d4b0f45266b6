/*
 * Describes one recommendation section: type name, description, style, visibility flag, title, a
 * map of content items, a position index, a restaurant id and a free-form JSON "see more" action.
 * Custom writeObject and readObject carry the JSON action through Java serialization as text, so
 * both must keep writing and reading the same values in the same order.
 */
package com.aldano.gui.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class AldanoRecommendRestaurantsBean implements Serializable {

    private String type_name;
    private String type_describe;
    private JsonElement see_more_action;
    private String type_style;
    private String is_show;
    /**
     * Java serialization writes this map with the default fields, so the map and each content item
     * stored in it must be serializable.
     */
    private Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_content;
    /*此索引用于标识该项目在全部数据中的第几个位置*/
    private int index;
    private String section_title;

    private String RestaurantUID;

    public String getRestaurantUID() {
        return RestaurantUID;
    }

    public void setRestaurantUID(String restaurantUID) {
        RestaurantUID = restaurantUID;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_describe() {
        return type_describe;
    }

    public void setType_describe(String type_describe) {
        this.type_describe = type_describe;
    }

    public JsonElement getSee_more_action() {
        return see_more_action;
    }

    public void setSee_more_action(JsonElement see_more_action) {
        this.see_more_action = see_more_action;
    }

    public String getType_style() {
        return type_style;
    }

    public void setType_style(String type_style) {
        this.type_style = type_style;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public Map<String, AldanoRecommendRestaurantsTypeContentItemBean> getType_content() {
        return type_content;
    }

    public void setType_content(Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_content) {
        this.type_content = type_content;
    }

    public String getSection_title() {
        return section_title;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    /**
     * Clears the JSON field before defaultWriteObject so the default mechanism never writes the
     * JsonElement object itself. The finally block restores it even if writing fails, and the
     * element then follows as its JSON text, or null.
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
     * Reads the default fields first, then the text written after them; null stays null, while
     * text such as {"a":1} is parsed back into an equivalent JSON object.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String action = (String) in.readObject();
        see_more_action = action == null ? null : new JsonParser().parse(action);
    }

    /**
     * Lists every field except RestaurantUID, with the JSON action and map shown through their own
     * toString.
     */
    @Override
    public String toString() {
        return "AldanoRecommendRestaurantsBean{" +
               "type_name='" + type_name + '\'' +
               ", type_describe='" + type_describe + '\'' +
               ", see_more_action=" + see_more_action +
               ", type_style='" + type_style + '\'' +
               ", is_show='" + is_show + '\'' +
               ", type_content=" + type_content +
               ", index=" + index +
               ", section_title='" + section_title + '\'' +
               '}';
    }
}
