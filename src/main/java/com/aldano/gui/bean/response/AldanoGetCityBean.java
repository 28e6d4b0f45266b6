/*
 * Holds a city-list response: a CODE and MESSAGE with a CityData part that carries a status, a map
 * from string keys to CityInfo records, and a map of string pairs in lang. Each CityInfo is a flat
 * set of text fields for one entry, such as country code, default language, coordinates, timezone,
 * currency and several flags. Nothing here validates or converts values. Reading a city goes
 * through getDATA().getResult().get(key), and each step returns null if unset. CityInfo is an
 * inner class of CityData, which is itself an inner class of this bean, so creating a CityInfo
 * needs both enclosing instances in turn.
 */
package com.aldano.gui.bean.response;

import java.util.Map;

public class AldanoGetCityBean {

        private String CODE;
        private String MESSAGE;
        /**
         * Null until setDATA is called. Because CityData is an inner class, a value for it has to
         * be created through an AldanoGetCityBean, as in bean.new CityData().
         */
        private CityData DATA;

        public String getCODE() {
            return CODE;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }

        public String getMESSAGE() {
            return MESSAGE;
        }

        public void setMESSAGE(String MESSAGE) {
            this.MESSAGE = MESSAGE;
        }

        public CityData getDATA() {
            return DATA;
        }

        public void setDATA(CityData DATA) {
            this.DATA = DATA;
        }

        /**
         * A public inner class. getDATA is public, and code outside this file can name
         * CityData as AldanoGetCityBean.CityData and read the result through its getters.
         */
        public class CityData {

            private String status;
            /**
             * Keys are plain strings, and get returns null for an unknown key, so callers must
             * check before reading a CityInfo. The getter returns this same map, so edits by
             * callers change the bean.
             */
            private Map<String, CityInfo> result;
            /**
             * A separate string-to-string map, independent of result; nothing ties its keys to
             * those of result.
             */
            private Map<String, String> lang;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public Map<String, CityInfo> getResult() {
                return result;
            }

            public void setResult(Map<String, CityInfo> result) {
                this.result = result;
            }

            public Map<String, String> getLang() {
                return lang;
            }

            public void setLang(Map<String, String> lang) {
                this.lang = lang;
            }

            /**
             * Public and nested inside a public class, so code outside this file can use its
             * accessors.
             */
            public class CityInfo {

                private String country_code;
                private String default_lang;
                private String country_url;
                /**
                 * Coordinates are one String, not two numbers, so callers must split and parse
                 * them themselves; the format is not checked here.
                 */
                private String coordinates;
                private String name;
                /**
                 * Timezone is raw text. Turning it into a ZoneId or similar is left to callers,
                 * and an unknown name fails there, not here.
                 */
                private String timezone;
                /**
                 * order is text, so sorting cities by it compares characters: "10" comes before
                 * "2" unless callers parse it to a number first.
                 */
                private String order;
                private String area_code;
                private String social_display;
                /**
                 * Held per entry as text, so each CityInfo can carry its own api_endpoint value;
                 * its form is not checked here.
                 */
                private String api_endpoint;
                /**
                 * These flag fields are Strings, not booleans, so callers decide what counts as
                 * true by comparing text, and a null field and an empty string are different
                 * cases.
                 */
                private String isFacebookAvailable;
                private String isReferral;
                private String isShowpayment;
                private String chopedollars;
                private String stripe_key;
                private String voucher_category_id;
                private String currency;
                /**
                 * Like country_url, kept as raw text with no format check.
                 */
                private String voucher_redeem_url;

                public String getCountry_code() {
                    return country_code;
                }

                public void setCountry_code(String country_code) {
                    this.country_code = country_code;
                }

                public String getDefault_lang() {
                    return default_lang;
                }

                public void setDefault_lang(String default_lang) {
                    this.default_lang = default_lang;
                }

                public String getCountry_url() {
                    return country_url;
                }

                public void setCountry_url(String country_url) {
                    this.country_url = country_url;
                }

                public String getCoordinates() {
                    return coordinates;
                }

                public void setCoordinates(String coordinates) {
                    this.coordinates = coordinates;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getTimezone() {
                    return timezone;
                }

                public void setTimezone(String timezone) {
                    this.timezone = timezone;
                }

                public String getOrder() {
                    return order;
                }

                public void setOrder(String order) {
                    this.order = order;
                }

                public String getArea_code() {
                    return area_code;
                }

                public void setArea_code(String area_code) {
                    this.area_code = area_code;
                }

                public String getSocial_display() {
                    return social_display;
                }

                public void setSocial_display(String social_display) {
                    this.social_display = social_display;
                }

                public String getApi_endpoint() {
                    return api_endpoint;
                }

                public void setApi_endpoint(String api_endpoint) {
                    this.api_endpoint = api_endpoint;
                }

                public String getIsFacebookAvailable() {
                    return isFacebookAvailable;
                }

                public void setIsFacebookAvailable(String isFacebookAvailable) {
                    this.isFacebookAvailable = isFacebookAvailable;
                }

                public String getIsReferral() {
                    return isReferral;
                }

                public void setIsReferral(String isReferral) {
                    this.isReferral = isReferral;
                }

                public String getIsShowpayment() {
                    return isShowpayment;
                }

                public void setIsShowpayment(String isShowpayment) {
                    this.isShowpayment = isShowpayment;
                }

                public String getChopedollars() {
                    return chopedollars;
                }

                public void setChopedollars(String chopedollars) {
                    this.chopedollars = chopedollars;
                }

                public String getStripe_key() {
                    return stripe_key;
                }

                public void setStripe_key(String stripe_key) {
                    this.stripe_key = stripe_key;
                }

                public String getVoucher_category_id() {
                    return voucher_category_id;
                }

                public void setVoucher_category_id(String voucher_category_id) {
                    this.voucher_category_id = voucher_category_id;
                }

                public String getCurrency() {
                    return currency;
                }

                public void setCurrency(String currency) {
                    this.currency = currency;
                }

                public String getVoucher_redeem_url() {
                    return voucher_redeem_url;
                }

                public void setVoucher_redeem_url(String voucher_redeem_url) {
                    this.voucher_redeem_url = voucher_redeem_url;
                }
            }

        }

}
