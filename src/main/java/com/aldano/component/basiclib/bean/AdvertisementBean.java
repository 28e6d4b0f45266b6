package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * Advertisement banner answer: DATA.result is the banner to show.
 */
public class AdvertisementBean extends AldanoBaseCodeBean implements Serializable {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }
    }

    public static class ResultBean implements Serializable {
        private String id;
        private String image_url;
        private String link;
        private String show_on_page;
        private String position;
        private String group_name;

        public String getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getLink() {
            return link;
        }

        public String getShow_on_page() {
            return show_on_page;
        }

        public String getPosition() {
            return position;
        }

        public String getGroup_name() {
            return group_name;
        }
    }
}
