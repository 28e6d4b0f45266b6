package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Product details: description, highlights, options and terms.
 */
public class TermsDetailsBean implements Serializable {
    private String description;
    private List<HighlightBean> highlights;
    private List<OptionBean> options;
    private TermsBean terms;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<HighlightBean> getHighlights() {
        return highlights;
    }

    public List<OptionBean> getOptions() {
        return options;
    }

    public TermsBean getTerms() {
        return terms;
    }

    public static class HighlightBean implements Serializable {
        private String icon;
        private String description;

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class OptionBean implements Serializable {
        private String description;

        public String getDescription() {
            return description;
        }
    }

    public static class TermsBean implements Serializable {
        private String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
