/*
 * Deal details response that adds one Result to the inherited base fields. Result holds
 * description, image, title and terms strings plus a list of PromoItem entries under timings. Each
 * PromoItem carries string data plus a public radioSelected flag kept alongside that data.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class AldanoRestaurantDetailDealDetailsBean extends AldanoOpenAPIBaseResponseBean implements Serializable {


    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result implements Serializable {

        private String description;
        private String image;
        private String title;
        private String terms;
        /**
         * Null until setTimings is called; entries are PromoItem objects defined below.
         */
        private List<PromoItem> timings;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTerms() {
            return terms;
        }

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public List<PromoItem> getTimings() {
            return timings;
        }

        public void setTimings(List<PromoItem> timings) {
            this.timings = timings;
        }

    }

    /**
     * Static and Serializable; all data fields are strings, none of them parsed here.
     */
    public static class PromoItem implements Serializable {
        private String code;
        private String data_id;
        private String title;
        private String short_title;
        private String timing;
        private String day;
        /**
         * Field initializers set pax to "2" and recommended to "0" on construction, so these
         * getters return those strings rather than null until a setter replaces them.
         */
        private String pax = "2";
        private String recommended = "0";

        /**
         * Public and false by default; both direct writes and setRadioSelected change it, and it
         * has no effect on the string fields.
         */
        public boolean radioSelected;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getData_id() {
            return data_id;
        }

        public void setData_id(String data_id) {
            this.data_id = data_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShort_title() {
            return short_title;
        }

        public void setShort_title(String short_title) {
            this.short_title = short_title;
        }

        public String getTiming() {
            return timing;
        }

        public void setTiming(String timing) {
            this.timing = timing;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getPax() {
            return pax;
        }

        public void setPax(String pax) {
            this.pax = pax;
        }

        public String getRecommended() {
            return recommended;
        }

        public void setRecommended(String recommended) {
            this.recommended = recommended;
        }

        public boolean isRadioSelected() {
            return radioSelected;
        }

        public void setRadioSelected(boolean radioSelected) {
            this.radioSelected = radioSelected;
        }

    }
}
