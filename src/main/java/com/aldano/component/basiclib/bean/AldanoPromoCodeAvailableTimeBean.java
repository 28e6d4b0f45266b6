/*
 * Models a response listing the dates and time slots in which a promo code can be used. The outer
 * bean carries one TimeResultBean, which holds a title, a cover range and a list of
 * PromoCodeAvailableTimeBean entries. Each entry is keyed by a date and holds a list of TimeBean
 * start and end values. Entries compare by date alone, so a collection treats two entries with the
 * same date as one.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class AldanoPromoCodeAvailableTimeBean extends AldanoOpenAPIBaseResponseBean {
    /**
     * The only payload this class adds to its base response; null until set.
     */
    private TimeResultBean result;

    public TimeResultBean getResult() {
        return result;
    }

    public void setResult(TimeResultBean result) {
        this.result = result;
    }

    public static class TimeResultBean implements Serializable{
        private List<PromoCodeAvailableTimeBean> time_list;
        private String title;
        /**
         * min_cover and max_cover are plain ints with no check between them; an unset bean reports
         * 0 for both.
         */
        private int min_cover;
        private int max_cover;

        public List<PromoCodeAvailableTimeBean> getTime_list() {
            return time_list;
        }

        public String getTitle() {
            return title;
        }

        public void setTime_list(List<PromoCodeAvailableTimeBean> time_list) {
            this.time_list = time_list;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMin_cover() {
            return min_cover;
        }

        public void setMin_cover(int min_cover) {
            this.min_cover = min_cover;
        }

        public int getMax_cover() {
            return max_cover;
        }

        public void setMax_cover(int max_cover) {
            this.max_cover = max_cover;
        }
    }
    public static class PromoCodeAvailableTimeBean implements Serializable{

        private long date;//时间段
        private List<TimeBean> time;//具体的时间点

        /**
         * The only constructor takes the date, so code that builds an entry by hand must supply
         * one; time stays null until setTime is called.
         */
        public PromoCodeAvailableTimeBean(long date) {
            this.date = date;
        }

        /**
         * Equality uses date alone: entries for date 1000 with different time lists are equal, so
         * a list or set matches an entry by its date. hashCode hashes the same single field, so
         * hash-based collections agree with equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PromoCodeAvailableTimeBean that = (PromoCodeAvailableTimeBean) o;
            return date == that.date;
        }

        public long getDate() {
            return date;
        }

        public List<TimeBean> getTime() {
            return time;
        }
        @Override
        public int hashCode() {
            return Objects.hash(date);
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setTime(List<TimeBean> time) {
            this.time = time;
        }

        public static class TimeBean implements Serializable{
            private long start_time;
            private long end_time;

            public long getEnd_time() {
                return end_time;
            }

            public long getStart_time() {
                return start_time;
            }

            /**
             * Takes an int, which Java widens into the long end_time field.
             */
            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public void setStart_time(long start_time) {
                this.start_time = start_time;
            }
        }
    }
}
