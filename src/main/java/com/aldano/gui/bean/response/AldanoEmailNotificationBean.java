/*
 * Models the email-subscription settings response. DATA carries a status string and a result
 * holding two lists, country subscriptions and content subscriptions, which share one item type.
 * Each item has a name, a value, an int check_status and an int itemType. All nested classes are
 * static and none implements Serializable.
 */
package com.aldano.gui.bean.response;

import java.util.List;

/**
 * Extends AldanoBaseCodeBean, so CODE and MESSAGE come from the base and only DATA is declared
 * here.
 */
public class AldanoEmailNotificationBean extends AldanoBaseCodeBean {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean {
        private String status;
        private ResultBean result;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {
            /**
             * Both lists use EmailNotificationItemBean, so one handler can render either. Each
             * list is null when its key is missing.
             */
            private List<EmailNotificationItemBean> country_subscribe;
            private List<EmailNotificationItemBean> content_subscribe;

            public List<EmailNotificationItemBean> getCountry_subscribe() {
                return country_subscribe;
            }

            public void setCountry_subscribe(List<EmailNotificationItemBean> country_subscribe) {
                this.country_subscribe = country_subscribe;
            }

            public List<EmailNotificationItemBean> getContent_subscribe() {
                return content_subscribe;
            }

            public void setContent_subscribe(List<EmailNotificationItemBean> content_subscribe) {
                this.content_subscribe = content_subscribe;
            }

            public static class EmailNotificationItemBean {
                private String mc_name;
                private String mc_value;
                /**
                 * check_status is an int, so a missing key reads as 0, the same as an explicit 0.
                 */
                private int check_status;

                /**
                 * itemType has a getter and setter like the other fields and reads 0 until it is
                 * set or parsed.
                 */
                private int itemType;

                public String getMc_name() {
                    return mc_name;
                }

                public void setMc_name(String mc_name) {
                    this.mc_name = mc_name;
                }

                public String getMc_value() {
                    return mc_value;
                }

                public void setMc_value(String mc_value) {
                    this.mc_value = mc_value;
                }

                public int getCheck_status() {
                    return check_status;
                }

                public void setCheck_status(int check_status) {
                    this.check_status = check_status;
                }

                public int getItemType() {
                    return itemType;
                }

                public void setItemType(int itemType) {
                    this.itemType = itemType;
                }
            }
        }
    }
}
