/*
 * Gathers restaurant search filters (time range, party size, location, category, sort and keyword)
 * and turns them into a String map of request parameters. getParamsMap starts from the base
 * parameters that HttpParameterGenerator.getNecessaryParams returns for the stored context, then
 * adds each filter that is set. It also changes the bean: it moves a pending category pair into
 * cuisine or option and clears it, rewrites the option string, and can set sortSelectedIndex to 2.
 * Repeated calls can therefore produce different maps. Setters store values with no checks.
 */
package com.aldano.gui.bean;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.LogUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects search filters and turns them into request parameters; it holds a Context, which is
 * transient and not serialized, so a deserialized instance has a null context.
 */
public class AldanoSearchResultParametersBean implements Serializable {
    private long startTime;//开始时间
    private long endTime;//结束时间
    /**
     * Defaults to 2, so the adults parameter is 2 unless a caller sets another count.
     */
    private int selectedAdultsNumber = 2;//已经选择的成人数
    private int selectedChildrenNumber;//已经选中的小孩数
    private String selectedPresetDate;//选择的预设日期
    private String latitude;
    private String longitude;
    /**
     * Sent only when both coordinates are set, so it is ignored when either coordinate is empty; a
     * value of 0 is still sent.
     */
    private int filterDistance;
    /**
     * Starts at 0 and is sent as is; nothing here increments it.
     */
    private int page;
    private String cuisine;
    private String option;
    private int sortSelectedIndex = 1;
    private String selectedCategoryType;
    private String selectedCategoryID;
    private String selectedCategoryTitle;
    private String sortSelectedTitle;
    private String keyword;

    private transient Context context;

    public AldanoSearchResultParametersBean(Context context) {
        this.context = context;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSelectedPresetDate() {
        return selectedPresetDate;
    }

    public void setSelectedPresetDate(String selectedPresetDate) {
        this.selectedPresetDate = selectedPresetDate;
    }

    public int getSelectedAdultsNumber() {
        return selectedAdultsNumber;
    }

    public void setSelectedAdultsNumber(int selectedAdultsNumber) {
        this.selectedAdultsNumber = selectedAdultsNumber;
    }

    public int getSelectedChildrenNumber() {
        return selectedChildrenNumber;
    }

    public void setSelectedChildrenNumber(int selectedChildrenNumber) {
        this.selectedChildrenNumber = selectedChildrenNumber;
    }

    public int getSortSelectedIndex() {
        return sortSelectedIndex;
    }

    public void setSortSelectedIndex(int sortSelectedIndex) {
        this.sortSelectedIndex = sortSelectedIndex;
    }

    public String getSelectedCategoryType() {
        return selectedCategoryType;
    }

    public void setSelectedCategoryType(String selectedCategoryType) {
        this.selectedCategoryType = selectedCategoryType;
    }

    public String getSelectedCategoryTitle() {
        return selectedCategoryTitle;
    }

    public void setSelectedCategoryTitle(String selectedCategoryTitle) {
        this.selectedCategoryTitle = selectedCategoryTitle;
    }

    public String getSelectedCategoryID() {
        return selectedCategoryID;
    }

    public void setSelectedCategoryID(String selectedCategoryID) {
        this.selectedCategoryID = selectedCategoryID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getFilterDistance() {
        return filterDistance;
    }

    public void setFilterDistance(int filterDistance) {
        this.filterDistance = filterDistance;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getSortSelectedTitle() {
        return sortSelectedTitle;
    }

    public void setSortSelectedTitle(String sortSelectedTitle) {
        this.sortSelectedTitle = sortSelectedTitle;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Map<String, String> getParamsMap() {
        HashMap<String, String> paramsMap = HttpParameterGenerator.getNecessaryParams(context);
        // Zero or negative times are left out. Positive values are divided by 1000 with
        // truncation, so 1,700,500 becomes "1700".
        if (startTime > 0) {
            paramsMap.put("datetime", String.valueOf(startTime / 1000));
        }
        if (endTime > 0) {
            paramsMap.put("endtime", String.valueOf(endTime / 1000));
        }
        // Adults, children and page are always sent, even when they are zero.
        paramsMap.put("adults", selectedAdultsNumber+"");
        paramsMap.put("children", selectedChildrenNumber+"");
        paramsMap.put("page", page+"");

        // Both coordinates must be non-empty; if only one is set, neither coordinate nor the
        // distance is sent.
        if ((!TextUtils.isEmpty(this.longitude) && !TextUtils.isEmpty(this.latitude))) {
            paramsMap.put("longitude", this.longitude);
            paramsMap.put("latitude", this.latitude);
            paramsMap.put("distance", filterDistance+"");
        }


        boolean sortByDistance = "1".equals(this.selectedCategoryType);
        //option and cuisine
        if(!TextUtils.isEmpty(selectedCategoryType)
                &&!TextUtils.isEmpty(selectedCategoryID))
        {
            // category type "3" is a cuisine, anything else is an option
            if (selectedCategoryType.equals("3"))
            {
                // Writing into the cuisine or option field keeps the choice for later calls, even
                // after the pair itself is cleared.
                cuisine = selectedCategoryID;
            }else {
                option = selectedCategoryID;
            }
            // Cleared so a later call does not apply the same category again; the "1" check below
            // reads the type saved before.
            selectedCategoryType = null;
            selectedCategoryID = null;

        }
        if (!TextUtils.isEmpty(this.cuisine)) {
            paramsMap.put("cuisine", this.cuisine);
        }

        // split drops trailing empty strings, so an option made only of dashes, such as "--",
        // gives length 0 and is skipped, while "5-" gives length 1 and is kept.
        if (!TextUtils.isEmpty(this.option) && this.option.split("-").length > 0) {
            // Removes one trailing dash only: "5-7-" becomes "5-7", while "5--" becomes "5-".
            if (option.substring(option.length() - 1, option.length()).equals("-")) {
                option = option.substring(0, option.length() - 1);
            }
            // If the base parameters already hold options, they are joined after the selected
            // ones, so "5-7" with base "9" becomes "5-7-9"; the joined text is also stored back
            // into option.
            String str = paramsMap.get("options");
            if (!TextUtils.isEmpty(str)) {
                option += "-" + str;
            }
            paramsMap.put("options", option);
        }

        if (sortByDistance) {
            // Forces sort order 2 while the category type is "1", also when the pair was
            // consumed above.
            sortSelectedIndex = 2;
        }

        // Always sent; unless the category type was "1", it keeps the stored index, which is 1 by
        // default.
        paramsMap.put("order",String.valueOf(this.sortSelectedIndex));

        if (!TextUtils.isEmpty(this.keyword)) {
            try {
                // Encodes as form data, so "thai food" is sent as "thai+food", and non-ASCII
                // letters as percent-escaped UTF-8 bytes.
                paramsMap.put("keyword", URLEncoder.encode(this.keyword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                paramsMap.put("keyword", this.keyword);
                LogUtils.exception(e);
            }
        }

        // Returns the map obtained from getNecessaryParams, with the filter entries added to it.
        return paramsMap;
    }



    @Override
    public String toString() {
        // Lists the context and all filter fields except keyword, in an order that differs from
        // the field declarations.
        return "AldanoSearchResultParametersBean{" +
                "context=" + context +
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
