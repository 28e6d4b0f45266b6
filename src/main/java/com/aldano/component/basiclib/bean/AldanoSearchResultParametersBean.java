/*
 * Collects a search's choices, such as time window, party size, category, coordinates, sort order,
 * keyword and page, and turns them into request parameter maps. getParamsMap and getParamsMapV2
 * each start from RequestParams' common parameters and route the selected category into cuisine or
 * option through parseCategoryId. They then merge option into any existing options entry, force
 * distance order for category type 1, add coordinates only under distance order and append the
 * URL-encoded keyword. Both build methods write back into the bean, clearing the category type and
 * ID and possibly changing option and sortSelectedIndex.
 */
package com.aldano.component.basiclib.bean;

import app.abtest.RemoteConfigManager;
import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.network.RequestParams;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import android.text.TextUtils;

import com.aldano.component.basiclib.AldanoBaseApplication;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is a primitive or a String, so a copy made by clone shares no mutable state, and one
 * taken before a build call keeps the values that call rewrites.
 */
public class AldanoSearchResultParametersBean implements Serializable, Cloneable {
    private long startTime;
    private long endTime;
    private String timeSlotName;
    private String selectedPresetDate;
    private int selectedAdultsNumber;
    private int selectedChildrenNumber;
    private String selectedCategoryType;
    private String selectedCategoryTitle;
    private String selectedCategoryID;
    private String latitude;
    private String longitude;
    private String location;
    private int filterDistance;//筛选距离
    private int page;
    private String cuisine;
    private String option;
    /**
     * Starts at 1, which getSortTrackingValue reports as popularity; 2 is the only value for which
     * the build methods send longitude and latitude.
     */
    private int sortSelectedIndex = 1;
    private String sortSelectedTitle;
    private String keyword;
    private String selectTimeSectionName;
    private String pageSource;
    private String cuisineFilterIdsStr;
    private String locationFilterIdsStr;

    /**
     * Object.clone copies each field. Since the class implements Cloneable the exception path is
     * not expected, but if it is taken the error is logged and null is returned, and callers cast
     * the result.
     */
    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.logThrowable(e);
        }
        return object;
    }

    /**
     * Does nothing unless both type and ID are non-empty. The chosen ID overwrites any cuisine or
     * option already set, and both category fields are then cleared, so a later build call will
     * not route the same category again. Example: type "5" with ID "12" leaves option "12", type
     * null and ID null.
     */
    private void parseCategoryId() {
        if (!TextUtils.isEmpty(selectedCategoryType) && !TextUtils.isEmpty(selectedCategoryID)) {
            //类型为 3 时作为 cuisine，否则作为 option
            if (selectedCategoryType.equals("3")) {
                cuisine = selectedCategoryID;
            } else {
                option = selectedCategoryID;
            }
            selectedCategoryType = null;
            selectedCategoryID = null;
        }
    }

    /**
     * No entry is added for a null or empty keyword. The value is URL-encoded as UTF-8, so "sushi
     * bar" is sent as "sushi+bar"; if the encoding were unsupported, the raw keyword is sent and
     * the error logged.
     */
    private void setKeywordParam(HashMap<String, String> params) {
        if (!TextUtils.isEmpty(keyword)) {
            try {
                params.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                params.put("keyword", keyword);
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * 去掉 option 末尾的 "-"，并与已有的 options 参数用 "-" 拼接
     */
    private void setOptionParam(HashMap<String, String> params) {
        // The split test skips options made only of dashes, since split drops trailing empty
        // strings and "-" yields an empty array. Only one trailing dash is removed, and the merged
        // value is written back to this.option as well as into params. Example: option "7-" with
        // an existing options entry "2" becomes "7", then "7-2".
        if (!TextUtils.isEmpty(this.option) && this.option.split("-").length > 0) {
            String substring = this.option.substring(this.option.length() - 1);
            if (substring.equals("-")) {
                this.option = this.option.substring(0, this.option.length() - 1);
            }
            String options = params.get("options");
            if (!TextUtils.isEmpty(options)) {
                this.option = this.option + "-" + options;
            }
            params.put("options", this.option);
        }
    }

    /**
     * startTime and endTime are divided by 1000 with integer truncation, so 90500 becomes 90, and
     * each is left out when zero or negative. adults, children and page are always sent, even as
     * 0.
     */
    public Map<String, String> getParamsMap() {
        HashMap<String, String> params = RequestParams.getCommonParams(AldanoBaseApplication.instance);

        if (startTime > 0) {
            params.put("datetime", NumberUtils.valueToString(startTime / 1000));
        }

        if (endTime > 0) {
            params.put("endtime", NumberUtils.valueToString(endTime / 1000));
        }

        params.put("adults", NumberUtils.valueToString(selectedAdultsNumber));
        params.put("children", NumberUtils.valueToString(selectedChildrenNumber));
        params.put("page", NumberUtils.valueToString(page));

        // Must run before the cuisine check and setOptionParam so the category ID reaches cuisine
        // or options. It clears selectedCategoryType, so the type "1" test is read before it.
        boolean sortByDistance = "1".equals(selectedCategoryType);
        parseCategoryId();

        if (!TextUtils.isEmpty(cuisine)) {
            params.put("cuisine", cuisine);
        }

        setOptionParam(params);

        if (sortByDistance) {//type 为 1 时按距离排序
            // The assignment persists in the field, so later builds and getSortTrackingValue keep
            // reporting distance even after the category has been cleared.
            sortSelectedIndex = 2;
        }
        params.put("order", NumberUtils.valueToString(sortSelectedIndex));

        // Both coordinates must be non-empty and the order must be 2; under any other order the
        // pair is left out even if set.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            if (2 == sortSelectedIndex) {
                params.put("longitude", longitude);
                params.put("latitude", latitude);
            }
        }
        setKeywordParam(params);
        return params;
    }

    /**
     * Same category, option, order and keyword steps as getParamsMap, in the same order, but with
     * different time keys and a set of fixed and cached extra entries.
     */
    public Map<String, String> getParamsMapV2() {
        HashMap<String, String> params = RequestParams.getCommonParams(AldanoBaseApplication.instance);

        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        if (startTime > 0) {
            // The date is formatted in the timezone from CityCache, so near midnight it can differ
            // from the device's local date; start_time stays in whole seconds.
            params.put("date", DateUtils.formatDate(startTime, "yyyy-MM-dd", CityCache.getInstance().getTimezone()));
            params.put("start_time", NumberUtils.valueToString(startTime / 1000));
        }

        if (endTime > 0) {
            params.put("end_time", NumberUtils.valueToString(endTime / 1000));
        }

        params.put("adults", NumberUtils.valueToString(selectedAdultsNumber));
        params.put("children", NumberUtils.valueToString(selectedChildrenNumber));
        params.put("page", NumberUtils.valueToString(page));
        // Page size is fixed at 10 here; getParamsMap sends no count.
        params.put("count", "10");
        // Passive coordinates come from ConfigurationCache and are sent under every sort order,
        // unlike the longitude and latitude entries below, which need distance order.
        params.put("passive_latitude", ConfigurationCache.getInstance().getLatitude());
        params.put("passive_longitude", ConfigurationCache.getInstance().getLongitude());
        params.put("search_type", "reservable_only");
        params.put("mp_distinct_id", AnalyticsTracker.getMixpanel().getDistinctId());
        params.put("ab", RemoteConfigManager.getInstance().getConfigValue("Search_Result_New_Logic_String"));

        // Read before parseCategoryId clears the type, as in getParamsMap.
        boolean sortByDistance = "1".equals(selectedCategoryType);
        parseCategoryId();

        if (!TextUtils.isEmpty(cuisine)) {
            params.put("cuisine", cuisine);
        }

        setOptionParam(params);

        // Only this build method sends location.
        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }

        if (sortByDistance) {//type 为 1 时按距离排序
            sortSelectedIndex = 2;
        }
        params.put("order", NumberUtils.valueToString(sortSelectedIndex));

        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            if (2 == sortSelectedIndex) {
                params.put("longitude", longitude);
                params.put("latitude", latitude);
            }
        }
        setKeywordParam(params);
        return params;
    }

    public String getCuisine() {
        return cuisine;
    }

    public String getCuisineFilterIdsStr() {
        return cuisineFilterIdsStr;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFilterDistance() {
        return filterDistance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationFilterIdsStr() {
        return locationFilterIdsStr;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOption() {
        return option;
    }

    public int getPage() {
        return page;
    }

    public String getPageSource() {
        return pageSource;
    }

    public String getSelectTimeSectionName() {
        return selectTimeSectionName;
    }

    public int getSelectedAdultsNumber() {
        return selectedAdultsNumber;
    }

    public String getSelectedCategoryID() {
        return selectedCategoryID;
    }

    public String getSelectedCategoryTitle() {
        return selectedCategoryTitle;
    }

    public String getSelectedCategoryType() {
        return selectedCategoryType;
    }

    public int getSelectedChildrenNumber() {
        return selectedChildrenNumber;
    }

    public String getSelectedPresetDate() {
        return selectedPresetDate;
    }

    public int getSortSelectedIndex() {
        return sortSelectedIndex;
    }

    /**
     * Maps the sort index to a tracking label. Any value outside 1 to 5 falls to default and keeps
     * popularity, so 0 reports popularity.
     */
    public String getSortTrackingValue() {
        String status = "popularity";
        switch (sortSelectedIndex) {
            case 1:
                status = "popularity";
                break;
            case 2:
                status = "distance";
                break;
            case 3:
                status = "alphabetical";
                break;
            case 4:
                status = "price_high";
                break;
            case 5:
                status = "price_low";
                break;

            default:
                break;
        }
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public void setCuisineFilterIdsStr(String cuisineFilterIdsStr) {
        this.cuisineFilterIdsStr = cuisineFilterIdsStr;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFilterDistance(int filterDistance) {
        this.filterDistance = filterDistance;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationFilterIdsStr(String locationFilterIdsStr) {
        this.locationFilterIdsStr = locationFilterIdsStr;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setSelectTimeSectionName(String selectTimeSectionName) {
        this.selectTimeSectionName = selectTimeSectionName;
    }

    public void setSelectedAdultsNumber(int selectedAdultsNumber) {
        this.selectedAdultsNumber = selectedAdultsNumber;
    }

    /**
     * The ID set here is consumed and cleared by the next build call, so it must be set again,
     * with its type, before each build that should include it.
     */
    public void setSelectedCategoryID(String selectedCategoryID) {
        this.selectedCategoryID = selectedCategoryID;
    }

    public void setSelectedCategoryTitle(String selectedCategoryTitle) {
        this.selectedCategoryTitle = selectedCategoryTitle;
    }

    public void setSelectedCategoryType(String selectedCategoryType) {
        this.selectedCategoryType = selectedCategoryType;
    }

    public void setSelectedChildrenNumber(int selectedChildrenNumber) {
        this.selectedChildrenNumber = selectedChildrenNumber;
    }

    public void setSelectedPresetDate(String selectedPresetDate) {
        this.selectedPresetDate = selectedPresetDate;
    }

    /**
     * A category of type 1 overrides this with 2 at the next build call, whatever is set here.
     */
    public void setSortSelectedIndex(int sortSelectedIndex) {
        this.sortSelectedIndex = sortSelectedIndex;
    }

    public void setSortSelectedTitle(String sortSelectedTitle) {
        this.sortSelectedTitle = sortSelectedTitle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Leaves out timeSlotName, location, keyword, selectTimeSectionName, pageSource and both
     * filter ID strings. After a build call it shows the cleared category fields and the merged
     * option.
     */
    @Override
    public String toString() {
        return "AldanoSearchResultParametersBean{" +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", selectedPresetDate='" + selectedPresetDate + '\'' +
                ", selectedAdultsNumber=" + selectedAdultsNumber +
                ", selectedChildrenNumber=" + selectedChildrenNumber +
                ", selectedCategoryType='" + selectedCategoryType + '\'' +
                ", selectedCategoryTitle='" + selectedCategoryTitle + '\'' +
                ", selectedCategoryID='" + selectedCategoryID + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", filterDistance=" + filterDistance +
                ", page=" + page +
                ", cuisine='" + cuisine + '\'' +
                ", option='" + option + '\'' +
                ", sortSelectedIndex=" + sortSelectedIndex +
                ", sortSelectedTitle='" + sortSelectedTitle + '\'' +
                '}';
    }
}
