/*
 * Holds a nested tree of plain value objects with no logic of their own. Each getter returns its
 * field, and each setter replaces it with the reference it is given, without checks or copies. The
 * top object wraps DATABean, which wraps ResultBean. ResultBean holds a voucher summary and a
 * reservation block, and each RezListBean in that block points to a ShareContentBean and to lists
 * of NavsBean and menu entries. Every field starts as null, false or 0 until something fills it,
 * so callers must check each level before walking down. All nested types implement Serializable
 * and declare no serialVersionUID, so Java computes one from the class shape.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only the DATA field to AldanoBaseCodeBean.
 */
public class AldanoHomeUpcomingBean extends AldanoBaseCodeBean {

    /**
     * Null until setDATA is called. Under the JavaBeans naming rule the pair getDATA/setDATA gives
     * the property name DATA unchanged, because a name whose first two letters are capitals keeps
     * its case. Accessor-based and field-based mapping therefore agree on this name.
     */
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested, so it can be created without an enclosing AldanoHomeUpcomingBean and
     * serialized on its own. Java serialization writes every object reachable from it, so the
     * result and everything below it must also be serializable or writing throws
     * NotSerializableException.
     */
    public static class DATABean implements Serializable {

        /**
         * Null when unset, so getDATA().getResult() needs a null check at both steps before use.
         */
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * The two sections are independent: either may be null, and one being present says nothing
         * about the other.
         */
        public static class ResultBean implements Serializable {

            private ExpiringVouchersBean expiring_vouchers;

            private UpcomingReservationsBean upcoming_reservations;

            public ExpiringVouchersBean getExpiring_vouchers() {
                return expiring_vouchers;
            }

            public void setExpiring_vouchers(ExpiringVouchersBean expiring_vouchers) {
                this.expiring_vouchers = expiring_vouchers;
            }

            public UpcomingReservationsBean getUpcoming_reservations() {
                return upcoming_reservations;
            }

            public void setUpcoming_reservations(UpcomingReservationsBean upcoming_reservations) {
                this.upcoming_reservations = upcoming_reservations;
            }

            /**
             * Every field is text. count must be parsed by callers that need a number, for example
             * "3" gives 3, and they must cope with null or non-numeric text themselves, because
             * nothing here checks it.
             */
            public static class ExpiringVouchersBean implements Serializable {
                private String count;
                private String message_display;
                private String view_message;

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getMessage_display() {
                    return message_display;
                }

                public void setMessage_display(String message_display) {
                    this.message_display = message_display;
                }

                public String getView_message() {
                    return view_message;
                }

                public void setView_message(String view_message) {
                    this.view_message = view_message;
                }
            }

            /**
             * see_more_message belongs to the whole block, while each RezListBean has its own
             * seeMoreMessage. They are separate fields, and setting one leaves the other
             * untouched.
             */
            public static class UpcomingReservationsBean implements Serializable {
                private String see_more_message;

                /**
                 * Stored by reference: setRez_list keeps the caller's list object, so later
                 * changes to that list show through getRez_list. It is null, not empty, when never
                 * set, so iterating it directly throws NullPointerException in that case.
                 */
                private List<RezListBean> rez_list;

                public String getSee_more_message() {
                    return see_more_message;
                }

                public void setSee_more_message(String see_more_message) {
                    this.see_more_message = see_more_message;
                }

                public List<RezListBean> getRez_list() {
                    return rez_list;
                }

                public void setRez_list(List<RezListBean> rez_list) {
                    this.rez_list = rez_list;
                }

                /**
                 * One entry of rez_list, holding guest counts, display text, links and nested
                 * share, navigation and menu data.
                 */
                public static class RezListBean implements Serializable {
                    /**
                     * adults and children are text, so a party size needs both parsed, for example
                     * "2" and "1" give 3. A null or blank value must be handled before parsing.
                     */
                    private String adults;
                    private String children;
                    private String id;
                    private String logo_url;
                    /**
                     * Primitive, so it reads false when never set; an explicit false and an absent
                     * value cannot be told apart.
                     */
                    private boolean need_to_widget;
                    /**
                     * The timestamp and timezone are separate strings and nothing here combines
                     * them, so any code turning them into a local time must read both.
                     */
                    private String reservation_timestamp;
                    private String restaurant_name;
                    private String restaurant_uid;
                    private ShareContentBean share_content;
                    private String timezone;
                    private String widget_preorder_url;
                    private String widget_url;
                    /**
                     * Named in camelCase while its neighbours use underscores, so any tool mapping
                     * keys by field name only fills it from a key spelled exactly seeMoreMessage.
                     */
                    private String seeMoreMessage;

                    public String getSeeMoreMessage() {
                        return seeMoreMessage;
                    }

                    public void setSeeMoreMessage(String seeMoreMessage) {
                        this.seeMoreMessage = seeMoreMessage;
                    }

                    /**
                     * Kept by reference like rez_list, and null rather than empty when unset.
                     */
                    private List<NavsBean> navs;

                    private List<MenusArrayBean> menus;
                    /**
                     * Kept as text rather than boolean, so the values that count as true are
                     * decided by whatever code reads it.
                     */
                    private String is_normal_rez_waiting_pay;

                    public String getIs_normal_rez_waiting_pay() {
                        return is_normal_rez_waiting_pay;
                    }

                    public void setIs_normal_rez_waiting_pay(String is_normal_rez_waiting_pay) {
                        this.is_normal_rez_waiting_pay = is_normal_rez_waiting_pay;
                    }

                    public String getAdults() {
                        return adults;
                    }

                    public void setAdults(String adults) {
                        this.adults = adults;
                    }

                    public String getChildren() {
                        return children;
                    }

                    public void setChildren(String children) {
                        this.children = children;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getLogo_url() {
                        return logo_url;
                    }

                    public void setLogo_url(String logo_url) {
                        this.logo_url = logo_url;
                    }

                    /**
                     * Named getNeed_to_widget rather than isNeed_to_widget. JavaBeans accepts
                     * either reader form for a boolean, and both give the property name
                     * need_to_widget.
                     */
                    public boolean getNeed_to_widget() {
                        return need_to_widget;
                    }

                    public void setNeed_to_widget(boolean need_to_widget) {
                        this.need_to_widget = need_to_widget;
                    }

                    public String getReservation_timestamp() {
                        return reservation_timestamp;
                    }

                    public void setReservation_timestamp(String reservation_timestamp) {
                        this.reservation_timestamp = reservation_timestamp;
                    }

                    public String getRestaurant_name() {
                        return restaurant_name;
                    }

                    public void setRestaurant_name(String restaurant_name) {
                        this.restaurant_name = restaurant_name;
                    }

                    public String getRestaurant_uid() {
                        return restaurant_uid;
                    }

                    public void setRestaurant_uid(String restaurant_uid) {
                        this.restaurant_uid = restaurant_uid;
                    }

                    public ShareContentBean getShare_content() {
                        return share_content;
                    }

                    public void setShare_content(ShareContentBean share_content) {
                        this.share_content = share_content;
                    }

                    public String getTimezone() {
                        return timezone;
                    }

                    public void setTimezone(String timezone) {
                        this.timezone = timezone;
                    }

                    public String getWidget_preorder_url() {
                        return widget_preorder_url;
                    }

                    public void setWidget_preorder_url(String widget_preorder_url) {
                        this.widget_preorder_url = widget_preorder_url;
                    }

                    public String getWidget_url() {
                        return widget_url;
                    }

                    public void setWidget_url(String widget_url) {
                        this.widget_url = widget_url;
                    }

                    public List<NavsBean> getNavs() {
                        return navs;
                    }

                    public void setNavs(List<NavsBean> navs) {
                        this.navs = navs;
                    }

                    public List<MenusArrayBean> getMenus() {
                        return menus;
                    }

                    public void setMenus(List<MenusArrayBean> menus) {
                        this.menus = menus;
                    }
                }
            }

            /**
             * Declared inside ResultBean, not inside RezListBean which uses it, so outside code
             * names it ResultBean.ShareContentBean. Its own field share_content has the same name
             * as the RezListBean field that holds it; one is a String and the other is this whole
             * object.
             */
            public static class ShareContentBean implements Serializable {
                private String share_content;
                private String share_title;
                private String share_to_email_content;
                private String share_to_email_title;
                private String share_url;

                public String getShare_content() {
                    return share_content;
                }

                public void setShare_content(String share_content) {
                    this.share_content = share_content;
                }

                public String getShare_title() {
                    return share_title;
                }

                public void setShare_title(String share_title) {
                    this.share_title = share_title;
                }

                public String getShare_to_email_content() {
                    return share_to_email_content;
                }

                public void setShare_to_email_content(String share_to_email_content) {
                    this.share_to_email_content = share_to_email_content;
                }

                public String getShare_to_email_title() {
                    return share_to_email_title;
                }

                public void setShare_to_email_title(String share_to_email_title) {
                    this.share_to_email_title = share_to_email_title;
                }

                public String getShare_url() {
                    return share_url;
                }

                public void setShare_url(String share_url) {
                    this.share_url = share_url;
                }
            }

            /**
             * Also nested in ResultBean. Each item pairs display text with a link target and
             * product and variant ids, all stored as text with nothing checking that they belong
             * together.
             */
            public static class NavsBean implements Serializable {
                private String message_display;
                private String message_link_to;
                private String product_id;
                private String variant_id;

                public String getMessage_display() {
                    return message_display;
                }

                public void setMessage_display(String message_display) {
                    this.message_display = message_display;
                }

                public String getMessage_link_to() {
                    return message_link_to;
                }

                public void setMessage_link_to(String message_link_to) {
                    this.message_link_to = message_link_to;
                }

                public String getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(String product_id) {
                    this.product_id = product_id;
                }

                public String getVariant_id() {
                    return variant_id;
                }

                public void setVariant_id(String variant_id) {
                    this.variant_id = variant_id;
                }
            }
        }
    }
}
