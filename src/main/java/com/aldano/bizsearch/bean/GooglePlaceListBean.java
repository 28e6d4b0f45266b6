/*
 * Holds a parsed place-prediction response: a status string plus a list of predictions, each
 * carrying a place id, a list of type strings and a nested formatting object that keeps only a
 * main text. Every class is a plain Serializable holder with getters and setters; any field stays
 * null until it is set, and lists are stored and returned as given.
 */
package com.aldano.bizsearch.bean;

import java.io.Serializable;
import java.util.List;

public class GooglePlaceListBean implements Serializable {

    private String status;
    private List<PredictionsBean> predictions;

    public String getStatus() {
        return status;
    }

    public List<PredictionsBean> getPredictions() {
        return predictions;
    }

    public void setPredictions(List<PredictionsBean> predictions) {
        this.predictions = predictions;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One prediction entry; it is static so it can be created without an enclosing
     * GooglePlaceListBean instance, which reflection-based JSON mappers require.
     */
    public static class PredictionsBean implements Serializable{

        /**
         * Field names keep their underscore spelling, so a mapper that binds by field name must
         * find keys spelled exactly this way.
         */
        private StructuredFormattingBean structured_formatting;
        private String place_id;
        private List<String> types;


        public StructuredFormattingBean getStructured_formatting() {
            return structured_formatting;
        }

        public void setStructured_formatting(StructuredFormattingBean structured_formatting) {
            this.structured_formatting = structured_formatting;
        }

        public String getPlace_id() {
            return place_id;
        }

        public void setPlace_id(String place_id) {
            this.place_id = place_id;
        }

        public List<String> getTypes() {
            return types;
        }

        public void setTypes(List<String> types) {
            this.types = types;
        }



        /**
         * Keeps only the main text of a prediction's formatting; any other formatting data is not
         * stored.
         */
        public static class StructuredFormattingBean implements Serializable{

            private String main_text;



            public String getMain_text() {
                return main_text;
            }

            public void setMain_text(String main_text) {
                this.main_text = main_text;
            }

        }
    }
}
