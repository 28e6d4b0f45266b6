/*
 * Models a delivery-menu response: DATA tells whether delivery is offered, where its link points,
 * which currency applies and whether a featured menu should be shown, and holds that featured menu
 * as a list of FeaturedMenuBean items. Each item carries identity, text, pricing, stock, sales,
 * ordering and flag fields, every one stored as a String. Reading goes from getDATA() to
 * getFeatured_menu() to each item's getters; the first two return null when their setters were
 * never called, so each step needs a null check.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.util.List;

/**
 * CODE and MESSAGE come from AldanoBaseCodeBean. Unlike AldanoCheckNeedToPayBean, this class is not
 * Serializable.
 */
public class AldanoDeliveryMenuBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested, so it can be created as new AldanoDeliveryMenuBean.DATABean() without an
     * enclosing instance; FeaturedMenuBean inside it does not implement Serializable either.
     */
    public static class DATABean {

        /**
         * have_delivery and show_featured_menu are flags held as text, so a check must compare
         * strings, and a null value matches no flag value.
         */
        private String have_delivery;
        private String delivery_url;
        /**
         * FeaturedMenuBean items carry no currency field of their own, so formatting their price
         * and money strings needs this value.
         */
        private String currency;
        private String show_featured_menu;
        /**
         * The accessors store and return the list reference itself, so changes made through
         * getFeatured_menu() alter this bean's list.
         */
        private List<FeaturedMenuBean> featured_menu;

        public String getHave_delivery() {
            return have_delivery;
        }

        public void setHave_delivery(String have_delivery) {
            this.have_delivery = have_delivery;
        }

        public String getDelivery_url() {
            return delivery_url;
        }

        public void setDelivery_url(String delivery_url) {
            this.delivery_url = delivery_url;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getShow_featured_menu() {
            return show_featured_menu;
        }

        public void setShow_featured_menu(String show_featured_menu) {
            this.show_featured_menu = show_featured_menu;
        }

        public List<FeaturedMenuBean> getFeatured_menu() {
            return featured_menu;
        }

        public void setFeatured_menu(List<FeaturedMenuBean> featured_menu) {
            this.featured_menu = featured_menu;
        }

        /**
         * One featured menu entry; its price, amount, count and money fields are Strings and need
         * parsing before arithmetic or comparison.
         */
        public static class FeaturedMenuBean {

            private String id;
            private String name;
            private String url;
            private String description;
            /**
             * menu_price and deposit_amount are separate text values; parse both before comparing,
             * since their string forms do not order numerically.
             */
            private String menu_price;
            private String deposit_amount;
            /**
             * c_time and u_time are kept as raw text with no parsing here, so their format is
             * whatever the setter was given.
             */
            private String c_time;
            private String u_time;
            private String is_delete;
            /**
             * inventory, inventory_amount, sold_amount and paid_amount are independent strings;
             * nothing in this class keeps them consistent with one another.
             */
            private String inventory;
            private String sold_amount;
            private String paid_amount;
            private String sold_money;
            private String paid_money;
            private String thumbnail_url;
            private String sold_switch;
            private String inventory_amount;
            /**
             * display_order is a String, so sorting items by it with String.compareTo puts "10"
             * before "9"; parse to an integer for numeric order.
             */
            private String display_order;
            private String serving_size;
            private String is_compulsory;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getMenu_price() {
                return menu_price;
            }

            public void setMenu_price(String menu_price) {
                this.menu_price = menu_price;
            }

            public String getDeposit_amount() {
                return deposit_amount;
            }

            public void setDeposit_amount(String deposit_amount) {
                this.deposit_amount = deposit_amount;
            }

            public String getC_time() {
                return c_time;
            }

            public void setC_time(String c_time) {
                this.c_time = c_time;
            }

            public String getU_time() {
                return u_time;
            }

            public void setU_time(String u_time) {
                this.u_time = u_time;
            }

            public String getIs_delete() {
                return is_delete;
            }

            public void setIs_delete(String is_delete) {
                this.is_delete = is_delete;
            }

            public String getInventory() {
                return inventory;
            }

            public void setInventory(String inventory) {
                this.inventory = inventory;
            }

            public String getSold_amount() {
                return sold_amount;
            }

            public void setSold_amount(String sold_amount) {
                this.sold_amount = sold_amount;
            }

            public String getPaid_amount() {
                return paid_amount;
            }

            public void setPaid_amount(String paid_amount) {
                this.paid_amount = paid_amount;
            }

            public String getSold_money() {
                return sold_money;
            }

            public void setSold_money(String sold_money) {
                this.sold_money = sold_money;
            }

            public String getPaid_money() {
                return paid_money;
            }

            public void setPaid_money(String paid_money) {
                this.paid_money = paid_money;
            }

            public String getThumbnail_url() {
                return thumbnail_url;
            }

            public void setThumbnail_url(String thumbnail_url) {
                this.thumbnail_url = thumbnail_url;
            }

            public String getSold_switch() {
                return sold_switch;
            }

            public void setSold_switch(String sold_switch) {
                this.sold_switch = sold_switch;
            }

            public String getInventory_amount() {
                return inventory_amount;
            }

            public void setInventory_amount(String inventory_amount) {
                this.inventory_amount = inventory_amount;
            }

            public String getDisplay_order() {
                return display_order;
            }

            public void setDisplay_order(String display_order) {
                this.display_order = display_order;
            }

            public String getServing_size() {
                return serving_size;
            }

            public void setServing_size(String serving_size) {
                this.serving_size = serving_size;
            }

            public String getIs_compulsory() {
                return is_compulsory;
            }

            public void setIs_compulsory(String is_compulsory) {
                this.is_compulsory = is_compulsory;
            }
        }
    }
}
