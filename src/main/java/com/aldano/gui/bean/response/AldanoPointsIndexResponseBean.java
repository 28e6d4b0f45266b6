/*
 * Models the points home response without extending AldanoBaseCodeBean. DATA carries the balance
 * as a string, expiry details, the current level name, FAQ and rewards links, a prompt message, an
 * int is_retain flag and a list of levels. Each level entry mixes display strings (title, color,
 * logo, rate, paired left and right numbers with texts), int counters and flags, a long
 * timestamp-like field and a benefits list. All nested classes are static and none implements
 * Serializable.
 */
package com.aldano.gui.bean.response;

import java.util.List;

public class AldanoPointsIndexResponseBean {

    private String CODE;
    private String MESSAGE;
    /**
     * DATA is null when the response lacks it, so every payload read starts with a null check
     * here.
     */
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

    /**
     * The fields are declared after their accessors. Their order has no effect on parsing.
     */
    public static class DATABean {
        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public ExpireInfoBean getExpire_info() {
            return expire_info;
        }

        public void setExpire_info(ExpireInfoBean expire_info) {
            this.expire_info = expire_info;
        }

        public String getNow_level() {
            return now_level;
        }

        public void setNow_level(String now_level) {
            this.now_level = now_level;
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

        public List<LevelInfoBean> getLevel_info() {
            return level_info;
        }

        public void setLevel_info(List<LevelInfoBean> level_info) {
            this.level_info = level_info;
        }

        public String getPrompt_message() {
            return prompt_message;
        }

        public void setPrompt_message(String prompt_message) {
            this.prompt_message = prompt_message;
        }

        /**
         * is_retain is an int flag, so an absent key reads as 0, the same as an explicit 0.
         */
        public int getIs_retain() {
            return is_retain;
        }

        public void setIs_retain(int is_retain) {
            this.is_retain = is_retain;
        }

        /**
         * points is a string while ExpireInfoBean.to_expire_points is an int. Comparing them needs
         * parsing first: points "1200" becomes 1200 before it is set against to_expire_points 300.
         */
        private String points;
        private ExpireInfoBean expire_info;
        private String now_level;
        private String faq_url;
        private String rewards_url;
        private List<LevelInfoBean> level_info;
        private String prompt_message;
        private int is_retain;

        /**
         * Both fields are primitives, so a missing expire_info entry reads as 0 and cannot be told
         * apart from a real zero.
         */
        public static class ExpireInfoBean {
            private long expire_date;
            private int to_expire_points;

            public int getTo_expire_points() {
                return to_expire_points;
            }

            public void setTo_expire_points(int to_expire_points) {
                this.to_expire_points = to_expire_points;
            }

            public long getExpire_date() {
                return expire_date;
            }

            public void setExpire_date(long expire_date) {
                this.expire_date = expire_date;
            }

        }

        /**
         * Separate from AldanoPointsLevelInfoBean.DATABean.LevelInfoBean even though the two share
         * the title, logo, is_current and benefits fields; a change to one is not applied to the
         * other.
         */
        public static class LevelInfoBean {
            private String title;
            private String color;
            private String logo;
            /**
             * rez_nums is an int, so it reads as 0 when absent.
             */
            private int rez_nums;
            /**
             * is_current is an int flag rather than a boolean, and a missing key gives 0.
             */
            private int is_current;
            /**
             * rate and rate_index are strings, so callers parse them before any arithmetic.
             */
            private String rate;
            private String rate_index;
            /**
             * The left and right values form two number-and-text pairs, all strings. Each number
             * is shown next to its text.
             */
            private String left_num;
            private String left_text;
            private String right_num;
            private String right_text;
            /**
             * level_status is an int, so a missing key reads as 0.
             */
            private int level_status;
            /**
             * left_since_time is a long and reads as 0 when absent.
             */
            private long left_since_time;
            /**
             * benefits is null rather than empty when the key is missing.
             */
            private List<String> benefits;

            public String getRate_index() {
                return rate_index;
            }

            public void setRate_index(String rate_index) {
                this.rate_index = rate_index;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public int getRez_nums() {
                return rez_nums;
            }

            public void setRez_nums(int rez_nums) {
                this.rez_nums = rez_nums;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public int getIs_current() {
                return is_current;
            }

            public void setIs_current(int is_current) {
                this.is_current = is_current;
            }

            public String getLeft_num() {
                return left_num;
            }

            public void setLeft_num(String left_num) {
                this.left_num = left_num;
            }

            public String getLeft_text() {
                return left_text;
            }

            public void setLeft_text(String left_text) {
                this.left_text = left_text;
            }

            public String getRight_num() {
                return right_num;
            }

            public void setRight_num(String right_num) {
                this.right_num = right_num;
            }

            public String getRight_text() {
                return right_text;
            }

            public void setRight_text(String right_text) {
                this.right_text = right_text;
            }

            public List<String> getBenefits() {
                return benefits;
            }

            public void setBenefits(List<String> benefits) {
                this.benefits = benefits;
            }

            public int getLevel_status() {
                return level_status;
            }

            public void setLevel_status(int level_status) {
                this.level_status = level_status;
            }

            public long getLeft_since_time() {
                return left_since_time;
            }

            public void setLeft_since_time(long left_since_time) {
                this.left_since_time = left_since_time;
            }
        }
    }
}
