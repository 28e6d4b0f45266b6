/*
 * Holds a points-and-levels reply: CODE and MESSAGE plus a DATABean with the point balance, the
 * current level, an expiry block, links, a prompt and a list of per-level entries. Unlike most
 * beans beside it, neither this class nor its nested types implement Serializable, so they cannot
 * go through Java serialisation as they are. Numbers arrive in mixed forms: points as a String,
 * flags and counts as int, and time values as long.
 */
package com.aldano.component.basiclib.bean;

import java.util.List;

public class AldanoPointsIndexResponseBean {

    private String CODE;
    private String MESSAGE;
    private DATABean DATA;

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

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean {

        /**
         * points and now_level are strings, so a missing key gives null rather than 0, and callers
         * must null-check before parsing.
         */
        private String points;
        private String now_level;
        private ExpireInfoBean expire_info;
        /**
         * An int flag that stays 0 when absent from the reply, the same value as an explicit 0, so
         * the two cases cannot be told apart here.
         */
        private int is_retain;
        private String faq_url;
        private String rewards_url;
        private String prompt_message;

        /**
         * Stored and returned in the order given, and null when the reply has no level_info.
         */
        private List<LevelInfoBean> level_info;

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getNow_level() {
            return now_level;
        }

        public void setNow_level(String now_level) {
            this.now_level = now_level;
        }

        public ExpireInfoBean getExpire_info() {
            return expire_info;
        }

        public void setExpire_info(ExpireInfoBean expire_info) {
            this.expire_info = expire_info;
        }

        public int getIs_retain() {
            return is_retain;
        }

        public void setIs_retain(int is_retain) {
            this.is_retain = is_retain;
        }

        public List<LevelInfoBean> getLevel_info() {
            return level_info;
        }

        public void setLevel_info(List<LevelInfoBean> level_info) {
            this.level_info = level_info;
        }

        public String getFaq_url() {
            return faq_url;
        }

        public void setFaq_url(String faq_url) {
            this.faq_url = faq_url;
        }

        public String getRewards_url() {
            return rewards_url;
        }

        public void setRewards_url(String rewards_url) {
            this.rewards_url = rewards_url;
        }

        public String getPrompt_message() {
            return prompt_message;
        }

        public void setPrompt_message(String prompt_message) {
            this.prompt_message = prompt_message;
        }

        /**
         * Static nested, like LevelInfoBean, so it is built without any outer instance.
         */
        public static class ExpireInfoBean {

            /**
             * A long, so values beyond the int range (over 2,147,483,647) fit; when the key is
             * absent it reads 0.
             */
            private long expire_date;
            /**
             * An int count that reads 0 when the key is absent, the same as an explicit 0.
             */
            private int to_expire_points;

            public long getExpire_date() {
                return expire_date;
            }

            public void setExpire_date(long expire_date) {
                this.expire_date = expire_date;
            }

            public int getTo_expire_points() {
                return to_expire_points;
            }

            public void setTo_expire_points(int to_expire_points) {
                this.to_expire_points = to_expire_points;
            }
        }

        /**
         * One level row mixes display text (title, logo, color and the left and right texts) with
         * int status fields and a long time value. Missing int and long fields read 0, and missing
         * strings read null.
         */
        public static class LevelInfoBean {

            private String title;
            private String logo;
            private String color;
            /**
             * is_current and level_status are plain ints that this code gives no meaning to; 0 is
             * both their default and a possible real value.
             */
            private int is_current;
            private int level_status;
            private int rez_nums;
            private String rate_index;
            private String rate;
            private String left_text;
            private String left_num;
            /**
             * A long like expire_date, reading 0 when missing.
             */
            private long left_since_time;
            private String right_text;
            private String right_num;
            /**
             * Null when the key is absent and empty when the reply gives an empty array, so
             * callers must handle both.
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

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public int getIs_current() {
                return is_current;
            }

            public void setIs_current(int is_current) {
                this.is_current = is_current;
            }

            public int getLevel_status() {
                return level_status;
            }

            public void setLevel_status(int level_status) {
                this.level_status = level_status;
            }

            public int getRez_nums() {
                return rez_nums;
            }

            public void setRez_nums(int rez_nums) {
                this.rez_nums = rez_nums;
            }

            public String getRate_index() {
                return rate_index;
            }

            public void setRate_index(String rate_index) {
                this.rate_index = rate_index;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getLeft_text() {
                return left_text;
            }

            public void setLeft_text(String left_text) {
                this.left_text = left_text;
            }

            public String getLeft_num() {
                return left_num;
            }

            public void setLeft_num(String left_num) {
                this.left_num = left_num;
            }

            public long getLeft_since_time() {
                return left_since_time;
            }

            public void setLeft_since_time(long left_since_time) {
                this.left_since_time = left_since_time;
            }

            public String getRight_text() {
                return right_text;
            }

            public void setRight_text(String right_text) {
                this.right_text = right_text;
            }

            public String getRight_num() {
                return right_num;
            }

            public void setRight_num(String right_num) {
                this.right_num = right_num;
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
