/*
 * Holds an entry response: whatever AldanoBaseCodeBean supplies, plus one nested
 * AldanoAPIEntryData object under DATA. That object groups keyed maps of city beans, language
 * strings and two kinds of profile menu beans with a version string and a living_time string.
 * Every accessor only stores or returns the field reference, so nothing is copied, checked or
 * defaulted. A field never set stays null, and edits made through a returned map or list show up
 * in the bean.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * API 入口 Bean
 */
public class AldanoAPIEntryResponseBean extends AldanoBaseCodeBean {

    /**
     * Null until setDATA runs, so callers must check it before calling any getter on the nested
     * data.
     */
    private AldanoAPIEntryData DATA;

    public AldanoAPIEntryData getDATA() {
        return DATA;
    }

    public void setDATA(AldanoAPIEntryData DATA) {
        this.DATA = DATA;
    }

    /**
     * Because it is Serializable, Java serialization writes every map and list it holds as well;
     * the stored collections and their values must also be serializable, or writeObject throws
     * NotSerializableException.
     */
    public static class AldanoAPIEntryData implements Serializable {

        /**
         * api 列表
         */
        private Map<String, AldanoCityBean> api_list;

        /**
         * diner 关系列表
         */
        private List<Map<String, String>> diner_relationship;

        /**
         * api版本
         */
        private String entry_api_version;

        /**
         * lang
         */
        private Map<String, String> lang;

        /**
         * living_time
         */
        private String living_time;

        /**
         * profile_bottom_menu
         */
        private Map<String, AldanoProfileFeedBackBean> profile_bottom_menu;

        /**
         * profile_menus
         */
        private Map<String, AldanoProfileFeedBackAndFaqBean> profile_menus;

        /**
         * Map from string key to AldanoCityBean; a lookup returns null for a missing key.
         */
        public Map<String, AldanoCityBean> getApi_list() {
            return api_list;
        }

        public void setApi_list(Map<String, AldanoCityBean> api_list) {
            this.api_list = api_list;
        }

        /**
         * Each list entry is its own string-to-string map, and nothing checks which keys an entry
         * has, so a lookup in one entry can return null even when another entry has that key.
         */
        public List<Map<String, String>> getDiner_relationship() {
            return diner_relationship;
        }

        public void setDiner_relationship(List<Map<String, String>> diner_relationship) {
            this.diner_relationship = diner_relationship;
        }

        public String getEntry_api_version() {
            return entry_api_version;
        }

        public void setEntry_api_version(String entry_api_version) {
            this.entry_api_version = entry_api_version;
        }

        public Map<String, String> getLang() {
            return lang;
        }

        public void setLang(Map<String, String> lang) {
            this.lang = lang;
        }

        /**
         * Kept as raw text; no parsing or range check happens here, so turning it into a number or
         * a time, and handling null or malformed text, is left to the caller.
         */
        public String getLiving_time() {
            return living_time;
        }

        public void setLiving_time(String living_time) {
            this.living_time = living_time;
        }

        public Map<String, AldanoProfileFeedBackBean> getProfile_bottom_menu() {
            return profile_bottom_menu;
        }

        public void setProfile_bottom_menu(Map<String, AldanoProfileFeedBackBean> profile_bottom_menu) {
            this.profile_bottom_menu = profile_bottom_menu;
        }

        public Map<String, AldanoProfileFeedBackAndFaqBean> getProfile_menus() {
            return profile_menus;
        }

        public void setProfile_menus(Map<String, AldanoProfileFeedBackAndFaqBean> profile_menus) {
            this.profile_menus = profile_menus;
        }

    }
}
