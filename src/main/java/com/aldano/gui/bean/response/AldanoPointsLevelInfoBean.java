/*
 * Models the loyalty-levels response. DATA carries a FAQ link, a how-to-earn link and a list of
 * levels. Each level gives a title, a logo, its points as an int, an int is_current flag, an int
 * need_earn, a tip text and a benefits list. The nested classes are static and do not implement
 * Serializable.
 */
package com.aldano.gui.bean.response;

import java.util.List;

/**
 * Separate from AldanoPointsIndexResponseBean and does not extend AldanoBaseCodeBean; its
 * LevelInfoBean has a different field set.
 */
public class AldanoPointsLevelInfoBean {

    private String CODE;
    private String MESSAGE;
    private DATABean DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public static class DATABean {
        private String faq_url;
        private String how_to_earn_url;
        private List<LevelInfoBean> level_info;

        public String getHow_to_earn_url() {
            return how_to_earn_url;
        }

        public void setHow_to_earn_url(String how_to_earn_url) {
            this.how_to_earn_url = how_to_earn_url;
        }

        public String getFaq_url() {
            return faq_url;
        }

        public void setFaq_url(String faq_url) {
            this.faq_url = faq_url;
        }

        public List<LevelInfoBean> getLevel_info() {
            return level_info;
        }

        public void setLevel_info(List<LevelInfoBean> level_info) {
            this.level_info = level_info;
        }

        public static class LevelInfoBean {
            private String title;
            private String logo;
            /**
             * points is an int here, while AldanoPointsIndexResponseBean.DATABean keeps its points
             * as a string, so the two cannot be compared directly.
             */
            private int points;
            /**
             * is_current is an int flag, and a missing key reads as 0, the same as "not current".
             */
            private int is_current;
            /**
             * need_earn is an int, so a missing value and an explicit 0 look the same.
             */
            private int need_earn;
            private String tip_text;
            /**
             * benefits is null rather than empty when the key is absent.
             */
            private List<String> benefits;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public int getIs_current() {
                return is_current;
            }

            public void setIs_current(int is_current) {
                this.is_current = is_current;
            }

            public int getNeed_earn() {
                return need_earn;
            }

            public void setNeed_earn(int need_earn) {
                this.need_earn = need_earn;
            }

            public String getTip_text() {
                return tip_text;
            }

            public void setTip_text(String tip_text) {
                this.tip_text = tip_text;
            }

            public List<String> getBenefits() {
                return benefits;
            }

            public void setBenefits(List<String> benefits) {
                this.benefits = benefits;
            }
        }
    }
}
