/*
 * Carries a campaign reply as a DATA object added on top of AldanoBaseCodeBean. The nested
 * DATABean holds text, links, an image list and task state, and every accessor only reads or
 * writes its own field.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.util.List;

public class AldanoBirthdayCampaignBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested, so a DATABean can be created without an enclosing AldanoBirthdayCampaignBean.
     */
    public static class DATABean {
        private String desc;
        private String landing_page_url;
        private String no_login_banner_url;
        /**
         * A primitive, so it reads false until set rather than null.
         */
        private boolean task_has_redeem;
        /**
         * A primitive int, so an unset progress reads as 0, which cannot be told apart from a real
         * progress of zero.
         */
        private int task_progress;
        private String title;
        private List<String> task_image_list;

        public String getDesc() {
            return desc;
        }

        public String getLanding_page_url() {
            return landing_page_url;
        }

        public String getNo_login_banner_url() {
            return no_login_banner_url;
        }

        /**
         * Returns the held list itself, not a copy, so changes made through it show up in this
         * bean; it is null until set.
         */
        public List<String> getTask_image_list() {
            return task_image_list;
        }

        public int getTask_progress() {
            return task_progress;
        }

        public String getTitle() {
            return title;
        }

        public boolean isTask_has_redeem() {
            return task_has_redeem;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLanding_page_url(String landing_page_url) {
            this.landing_page_url = landing_page_url;
        }

        public void setNo_login_banner_url(String no_login_banner_url) {
            this.no_login_banner_url = no_login_banner_url;
        }

        public void setTask_has_redeem(boolean task_has_redeem) {
            this.task_has_redeem = task_has_redeem;
        }

        public void setTask_image_list(List<String> task_image_list) {
            this.task_image_list = task_image_list;
        }

        public void setTask_progress(int task_progress) {
            this.task_progress = task_progress;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
