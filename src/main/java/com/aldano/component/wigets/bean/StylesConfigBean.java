/*
 * Wraps a style table: DATA holds a version string and a map from style name to StyleBean. Each
 * StyleBean gives a font family, a text color string and an int text size. The map from
 * getStyle_config is null until set, so a caller has to check it and any entry it fetches.
 * getFontFamily rewrites the stored name to lowercase with underscores, while the other getters
 * return values unchanged.
 */
package com.aldano.component.wigets.bean;

import android.text.TextUtils;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;
import java.util.Map;

public class StylesConfigBean extends AldanoBaseCodeBean {

    /**
     * DATA : {"version":"1.0.0","style_config":{"featuredTitle":{"fontFamily":"Montserrat-Bold","textColor":"#409EFF","textSize":20}}}
     */

    private DataBean DATA;

    public DataBean getDATA() {
        return DATA;
    }

    public void setDATA(DataBean DATA) {
        this.DATA = DATA;
    }

    /**
     * The version is kept as text and is not compared anywhere in this class. The map keys are
     * style names such as the headingXL and bodyS entries in the sample.
     */
    public static class DataBean implements Serializable{
        /**{"version":"1.0.0","style_config":{
         * "headingXL":{"fontFamily":"Montserrat-Bold","textColor":"#27282A","textSize":42},
         * "headingL":{"fontFamily":"Montserrat-Bold","textColor":"#27282A","textSize":32},
         * "headingM":{"fontFamily":"Montserrat-Bold","textColor":"#27282A","textSize":25},
         * "headingS":{"fontFamily":"Montserrat-Bold","textColor":"#27282A","textSize":20},
         * "headingXS":{"fontFamily":"Montserrat-Bold","textColor":"#27282A","textSize":18},
         * "subTitleL":{"fontFamily":"Montserrat-Medium","textColor":"#27282A","textSize":16},
         * "subTitleM":{"fontFamily":"Montserrat-Medium","textColor":"#27282A","textSize":16},
         * "subTitleS":{"fontFamily":"Montserrat-Medium","textColor":"#27282A","textSize":16},
         * "bodyL":{"fontFamily":"Montserrat-Light","textColor":"#27282A","textSize":16},
         * "bodyM":{"fontFamily":"Montserrat-Light","textColor":"#27282A","textSize":16},
         * "bodyS":{"fontFamily":"Montserrat-Light","textColor":"#27282A","textSize":16,"spanColor":{"bodyS":"#FF9922"}},
         * "bodyXS":{"fontFamily":"Montserrat-Light","textColor":"#27282A","textSize":14},
         * "buttonM":{"fontFamily":"Montserrat-Bold","textColor":"#27282A","textSize":16},
         * "buttonMLight":{"fontFamily":"Montserrat-SemiBold","textColor":"#27282A","textSize":16},
         * "buttonS":{"fontFamily":"Montserrat-Bold","textColor":"#27282A","textSize":12},
         * "alt_blue_montserrat_semi_bold_14":{"fontFamily":"Montserrat-SemiBold","textColor":"#1A3ABB","textSize":14}}}
         */

        private String version;
        /**
         * Keys are looked up exactly as stored, so case matters, and a missing style gives null
         * from Map.get.
         */
        private Map<String, StyleBean> style_config;

        public Map<String, StyleBean> getStyle_config() {
            return style_config;
        }

        public String getVersion() {
            return version;
        }

        public void setStyle_config(Map<String, StyleBean> style_config) {
            this.style_config = style_config;
        }

        public void setVersion(String version) {
            this.version = version;
        }

    }

    /**
     * textSize is an int that reads 0 when absent; textColor is a raw string taken as given and
     * not parsed here.
     */
    public static class StyleBean implements Serializable{
        /**{"headingXL":{"fontFamily":"Montserrat-Bold","textColor":"#27282A","textSize":42}
         *"bodyS":{"fontFamily":"Montserrat-Light","textColor":"#27282A","textSize":16,"spanColor":{"bodyS":"#FF9922"}}
         */


        private String fontFamily;
        private String textColor;
        private int textSize;
        public String getFontFamily() {
            // A null or empty name maps to "" rather than null, so callers can build strings from
            // the result without a null check. Otherwise "Some-Font" becomes "some_font":
            // toLowerCase runs first, using the default locale, then each hyphen becomes an
            // underscore.
            if(TextUtils.isEmpty(fontFamily)){
                return "";
            }
            return fontFamily.toLowerCase().replace("-", "_");
        }

        public String getTextColor() {
            return textColor;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }
}
