/*
 * Models a detail response as a tree of mutable beans: the outer bean holds one Result, Result
 * holds shop fields plus a SpecialProductDetailBean under details and a Products object grouping
 * three lists of ProductDetailBean. Those in turn hold highlights, options, form sections and
 * voucher Items whose Variants carry prices and stock. A few public fields, including indexes,
 * flags, an input value and a transient Android EditText, are written directly rather than through
 * setters. Each accessor reads or writes one field and nothing validates or derives a value.
 */
package com.aldano.component.basiclib.bean;

import android.widget.EditText;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or on any nested class, so the runtime derives each from
 * the class shape and earlier serialized copies fail with InvalidClassException after a field
 * change. Serializing this bean walks result, and inner objects created against this bean point
 * back to it, so the graph has cycles; Java serialization writes each object once and restores the
 * cycles as back-references.
 */
public class AldanoShopProductDetailBean extends AldanoOpenAPIBaseResponseBean implements Serializable {
    /**
     * Null until setResult is called; getResult does no defaulting, so callers must handle a
     * response that carries no result.
     */
    private Result result;

    public Result getResult() {
        return this.result;
    }

    /**
     * Keeps the given Result by reference; that Result may have been created against a different
     * detail bean, since inner instances only need some enclosing bean.
     */
    public void setResult(final Result result) {
        this.result = result;
    }

    /**
     * The three counts are strings, so comparing current against need or total requires parsing;
     * compared as text "10" is less than "9". Being an inner class, an instance needs an enclosing
     * detail bean (bean.new ReservationCountPeriodInfoBean()).
     */
    public class ReservationCountPeriodInfoBean implements Serializable {
        private String current_reservation_count;
        private String need_reservation_count;
        private String total_reservation_count;

        public String getCurrent_reservation_count() {
            return this.current_reservation_count;
        }

        public String getNeed_reservation_count() {
            return this.need_reservation_count;
        }

        public String getTotal_reservation_count() {
            return this.total_reservation_count;
        }

        public void setCurrent_reservation_count(final String current_reservation_count) {
            this.current_reservation_count = current_reservation_count;
        }

        public void setNeed_reservation_count(final String need_reservation_count) {
            this.need_reservation_count = need_reservation_count;
        }

        public void setTotal_reservation_count(final String total_reservation_count) {
            this.total_reservation_count = total_reservation_count;
        }
    }

    /**
     * Reached through Result.details. The int type and the String product_type are separate fields
     * that never set each other, and its voucher list uses the static Items class rather than
     * ProductDetailBean.
     */
    public class SpecialProductDetailBean implements Serializable {

        private String                  description;
        private List<Forms>             form;
        private List<HighLights>        highlights;
        /**
         * is_over_budget and run_check are strings rather than booleans, so callers test them by
         * content and must handle null.
         */
        private String                  is_over_budget;
        private AldanoCollectionProduct product;
        private String                  product_id;
        private String                  product_type;
        private String                  restaurant_uid;
        private String                  run_check;
        private String                  terms;
        private String                  title;
        /**
         * Defaults to 0 when never set, while product_type in the same object stays null.
         */
        private int                     type;
        private List<Variant>           variants;
        /**
         * Same static Items type used by ProductDetailBean.vouchers, so one Items list can be
         * shared between the two without conversion.
         */
        private List<Items>             vouchers;

        /**
         * Public with no accessors and starting at 0; nothing here keeps it within the size of
         * variants or vouchers, so with two entries only 0 and 1 are valid positions and callers
         * must check the size before indexing.
         */
        public int selectIndex = 0;


        public String getDescription() {
            return this.description;
        }

        /**
         * Returns the live list or null; no copy is made, so edits to the returned list change
         * this bean.
         */
        public List<Forms> getForm() {
            return this.form;
        }

        public List<HighLights> getHighlights() {
            return this.highlights;
        }

        public String getIs_over_budget() {
            return this.is_over_budget;
        }

        public AldanoCollectionProduct getProduct() {
            return this.product;
        }

        public String getProduct_id() {
            return this.product_id;
        }

        public String getProduct_type() {
            return this.product_type;
        }

        public String getRestaurant_uid() {
            return this.restaurant_uid;
        }

        public String getRun_check() {
            return this.run_check;
        }

        public String getTerms() {
            return this.terms;
        }

        public String getTitle() {
            return this.title;
        }

        public int getType() {
            return this.type;
        }

        public List<Variant> getVariants() {
            return this.variants;
        }

        public List<Items> getVouchers() {
            return this.vouchers;
        }

        public void setDescription(final String description) {
            this.description = description;
        }

        public void setForm(final List<Forms> form) {
            this.form = form;
        }

        public void setHighlights(final List<HighLights> highlights) {
            this.highlights = highlights;
        }

        public void setIs_over_budget(final String is_over_budget) {
            this.is_over_budget = is_over_budget;
        }

        public void setProduct(final AldanoCollectionProduct product) {
            this.product = product;
        }

        public void setProduct_id(final String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_type(final String product_type) {
            this.product_type = product_type;
        }

        public void setRestaurant_uid(final String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public void setRun_check(final String run_check) {
            this.run_check = run_check;
        }

        public void setTerms(final String terms) {
            this.terms = terms;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setType(final int type) {
            this.type = type;
        }

        public void setVariants(final List<Variant> variants) {
            this.variants = variants;
        }

        public void setVouchers(final List<Items> vouchers) {
            this.vouchers = vouchers;
        }

    }

    /**
     * One field of a form section; only the five server-style fields have accessors, while value
     * and et are public and set directly.
     */
    public class FormInputs implements Serializable {
        private String                  error_message;
        /**
         * transient keeps the Android EditText out of Java serialization; a View is not
         * Serializable, so without it serializing a FormInputs with et set would throw
         * NotSerializableException. After deserialization et is null and has to be attached again
         * before use.
         */
        public transient EditText et;
        private String                  input_type;
        /**
         * An int that defaults to 0 when unset; this class never applies it to value, so any
         * length check has to happen where value or et is read.
         */
        private int                     length;
        private String                  parameter_name;
        private String                  placeholder;
        /**
         * A plain non-transient String, so a copy restored from a stream keeps value but has et
         * set to null.
         */
        public String     value;

        public String getError_message() {
            return this.error_message;
        }

        public String getInput_type() {
            return this.input_type;
        }

        public int getLength() {
            return this.length;
        }

        public String getParameter_name() {
            return this.parameter_name;
        }

        public String getPlaceholder() {
            return this.placeholder;
        }

        public void setError_message(final String error_message) {
            this.error_message = error_message;
        }

        public void setInput_type(final String input_type) {
            this.input_type = input_type;
        }

        public void setLength(final int length) {
            this.length = length;
        }

        public void setParameter_name(final String parameter_name) {
            this.parameter_name = parameter_name;
        }

        public void setPlaceholder(final String placeholder) {
            this.placeholder = placeholder;
        }
    }

    /**
     * Groups a list of inputs under section_title; SpecialProductDetailBean.form holds a list of
     * these, giving form, section and input nesting.
     */
    public class Forms implements Serializable {
        /**
         * Null when unset and returned by reference from getInputs.
         */
        private List<FormInputs> inputs;
        private String           section_title;

        public List<FormInputs> getInputs() {
            return this.inputs;
        }

        public String getSection_title() {
            return this.section_title;
        }

        public void setInputs(final List<FormInputs> inputs) {
            this.inputs = inputs;
        }

        public void setSection_title(final String section_title) {
            this.section_title = section_title;
        }
    }

    /**
     * voucher and vouchers are two distinct lists of the same element type; filling one never
     * fills the other, so code reading one cannot assume the other matches. aldano_dollars is a
     * third independent list, and each of the three may be null.
     */
    public class Products implements Serializable {
        private List<ProductDetailBean> aldano_dollars;
        private List<ProductDetailBean> voucher;
        private List<ProductDetailBean> vouchers;

        public List<ProductDetailBean> getAldano_dollars() {
            return this.aldano_dollars;
        }

        public List<ProductDetailBean> getVoucher() {
            return this.voucher;
        }

        public List<ProductDetailBean> getVouchers() {
            return this.vouchers;
        }

        public void setAldano_dollars(final List<ProductDetailBean> aldano_dollars) {
            this.aldano_dollars = aldano_dollars;
        }

        public void setVoucher(final List<ProductDetailBean> voucher) {
            this.voucher = voucher;
        }

        public void setVouchers(final List<ProductDetailBean> vouchers) {
            this.vouchers = vouchers;
        }
    }

    /**
     * Static, so a Variant can be created without an outer bean; it is the element type of both
     * Items.variants and SpecialProductDetailBean.variants. Prices, discount and group-buy fields
     * are strings, while inventory_quantity and min_quantity are ints.
     */
    public static class Variant implements Serializable {

        /**
         * A list kept apart from option1 to option3; this class never keeps the two in step.
         */
        private List<AvailableOptionBean>              available_option;
        private String                                 compare_at_price;
        private String                                 currency;
        private String                                 discount;
        private String                                 display_name;
        private String                                 display_price;
        private String                                 group_buy_code;
        private String                                 group_buy_num;
        private String                                 group_buy_price;
        private String                                 icon_type;
        private String                                 id;
        private String                                 inventory_policy;
        /**
         * An int, so an unset value reads as 0; together with the min_quantity initializer, a
         * freshly constructed Variant reports inventory_quantity 0 and min_quantity 1.
         */
        private int                                    inventory_quantity;
        /**
         * is_accessible and is_group_buy are strings, null when unset, and are tested by content
         * rather than as booleans.
         */
        private String                                 is_accessible;
        private String                                 is_group_buy;
        // 最小购买次数
        private int                                    min_quantity = 1;
        /**
         * Three fixed slots rather than a list, so a Variant carries at most three such values.
         */
        private String                                 option1;
        private String                                 option2;
        private String                                 option3;
        private String                                 position;
        /**
         * price, compare_at_price, display_price and shorthand_price are independent strings;
         * setting price updates neither display_price nor shorthand_price, and a saving such as
         * compare_at_price "120" less price "100" giving 20 needs both parsed by the caller.
         */
        private String                                 price;
        private String                                 product_id;
        private String                                 product_type;
        private String                                 promotion_tag;
        /**
         * Refers to a non-static inner class of the outer bean. Serializing a Variant that has
         * this set therefore also serializes that info's enclosing AldanoShopProductDetailBean.
         */
        private ReservationCountPeriodInfoBean         reservation_count_period_info;
        private String                                 reward_cost;
        private String                                 shorthand_price;
        private String                                 sku;
        private String                                 subtitle;
        private String                                 tier_level_tag;
        private String                                 title;
        private String                                 variant_id;
        private String                                 variant_status_message;


        public List<AvailableOptionBean> getAvailable_option() {
            return this.available_option;
        }

        public String getCompare_at_price() {
            return this.compare_at_price;
        }

        public String getCurrency() {
            return this.currency;
        }

        public String getDiscount() {
            return this.discount;
        }

        public String getDisplay_name() {
            return this.display_name;
        }

        public String getDisplay_price() {
            return this.display_price;
        }

        public String getGroup_buy_code() {
            return this.group_buy_code;
        }

        public String getGroup_buy_num() {
            return this.group_buy_num;
        }

        public String getGroup_buy_price() {
            return this.group_buy_price;
        }

        public String getIcon_type() {
            return this.icon_type;
        }

        public String getId() {
            return this.id;
        }

        public String getInventory_policy() {
            return this.inventory_policy;
        }

        public int getInventory_quantity() {
            return this.inventory_quantity;
        }

        public String getIs_accessible() {
            return this.is_accessible;
        }

        public String getIs_group_buy() {
            return this.is_group_buy;
        }

        public int getMin_quantity() {
            return this.min_quantity;
        }

        public String getOption1() {
            return this.option1;
        }

        public String getOption2() {
            return this.option2;
        }

        public String getOption3() {
            return this.option3;
        }

        public String getPosition() {
            return this.position;
        }

        public String getPrice() {
            return this.price;
        }

        public String getProduct_id() {
            return this.product_id;
        }

        public String getProduct_type() {
            return this.product_type;
        }

        public String getPromotion_tag() {
            return this.promotion_tag;
        }

        public ReservationCountPeriodInfoBean getReservation_count_period_info() {
            return this.reservation_count_period_info;
        }

        public String getReward_cost() {
            return this.reward_cost;
        }

        public String getShorthand_price() {
            return this.shorthand_price;
        }

        public String getSku() {
            return this.sku;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public String getTier_level_tag() {
            return this.tier_level_tag;
        }

        public String getTitle() {
            return this.title;
        }

        public String getVariant_id() {
            return this.variant_id;
        }

        public String getVariant_status_message() {
            return this.variant_status_message;
        }

        public void setAvailable_option(final List<AvailableOptionBean> available_option) {
            this.available_option = available_option;
        }

        public void setCompare_at_price(final String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public void setCurrency(final String currency) {
            this.currency = currency;
        }

        public void setDiscount(final String discount) {
            this.discount = discount;
        }

        public void setDisplay_name(final String display_name) {
            this.display_name = display_name;
        }

        public void setDisplay_price(final String display_price) {
            this.display_price = display_price;
        }

        public void setGroup_buy_code(final String group_buy_code) {
            this.group_buy_code = group_buy_code;
        }

        public void setGroup_buy_num(final String group_buy_num) {
            this.group_buy_num = group_buy_num;
        }

        public void setGroup_buy_price(final String group_buy_price) {
            this.group_buy_price = group_buy_price;
        }

        public void setIcon_type(final String icon_type) {
            this.icon_type = icon_type;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public void setInventory_policy(final String inventory_policy) {
            this.inventory_policy = inventory_policy;
        }

        public void setInventory_quantity(final int inventory_quantity) {
            this.inventory_quantity = inventory_quantity;
        }

        public void setIs_accessible(final String is_accessible) {
            this.is_accessible = is_accessible;
        }

        public void setIs_group_buy(final String is_group_buy) {
            this.is_group_buy = is_group_buy;
        }

        public void setMin_quantity(final int min_quantity) {
            this.min_quantity = min_quantity;
        }

        public void setOption1(final String option1) {
            this.option1 = option1;
        }

        public void setOption2(final String option2) {
            this.option2 = option2;
        }

        public void setOption3(final String option3) {
            this.option3 = option3;
        }

        public void setPosition(final String position) {
            this.position = position;
        }

        public void setPrice(final String price) {
            this.price = price;
        }

        public void setProduct_id(final String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_type(final String product_type) {
            this.product_type = product_type;
        }

        public void setPromotion_tag(final String promotion_tag) {
            this.promotion_tag = promotion_tag;
        }

        /**
         * Accepts an info instance created under any detail bean and keeps that reference rather
         * than a copy.
         */
        public void setReservation_count_period_info(final ReservationCountPeriodInfoBean reservation_count_period_info) {
            this.reservation_count_period_info = reservation_count_period_info;
        }

        public void setReward_cost(final String reward_cost) {
            this.reward_cost = reward_cost;
        }

        public void setShorthand_price(final String shorthand_price) {
            this.shorthand_price = shorthand_price;
        }

        public void setSku(final String sku) {
            this.sku = sku;
        }

        public void setSubtitle(final String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTier_level_tag(final String tier_level_tag) {
            this.tier_level_tag = tier_level_tag;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setVariant_id(final String variant_id) {
            this.variant_id = variant_id;
        }

        public void setVariant_status_message(final String variant_status_message) {
            this.variant_status_message = variant_status_message;
        }
    }

    /**
     * Static like Variant, so instances stand alone. type starts as the string "0" and checked as
     * false, so a freshly built Options reports those until set.
     */
    public static class Options implements Serializable {
        private String description;
        private String id;
        private String option_data;
        private String product_id;
        private String type    = "0";
        private boolean checked;



        public String getDescription() {
            return this.description;
        }

        public String getId() {
            return this.id;
        }

        public String getOption_data() {
            return this.option_data;
        }

        public String getProduct_id() {
            return this.product_id;
        }

        public String getType() {
            return this.type;
        }

        public boolean isChecked() {
            return this.checked;
        }


        /**
         * checked is plain state with its own accessor pair; it is not transient, so it is written
         * with the other fields when serialized.
         */
        public void setChecked(final boolean checked) {
            this.checked = checked;
        }

        public void setDescription(final String description) {
            this.description = description;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public void setOption_data(final String option_data) {
            this.option_data = option_data;
        }

        public void setProduct_id(final String product_id) {
            this.product_id = product_id;
        }

        public void setType(final String type) {
            this.type = type;
        }


    }
    /**
     * Static; value is an int while currency is a separate string, and variants holds the static
     * Variant type.
     */
    public static class Items implements Serializable {
        private String            currency;
        private String            product_type;
        private String            shareUrl;
        private String            title;
        private int               value;
        private List<Variant>     variants;
        /**
         * Starts at 0 and, unlike selectIndex and ProductDetailBean.selectedIndex, has accessors;
         * none of the three is bounded against its list, so callers must check it before calling
         * get with it.
         */
        private int               selectedIndex = 0;

        public String getCurrency() {
            return this.currency;
        }

        public String getProduct_type() {
            return this.product_type;
        }

        public int getSelectedIndex() {
            return this.selectedIndex;
        }

        public String getShareUrl() {
            return this.shareUrl;
        }

        public String getTitle() {
            return this.title;
        }

        public int getValue() {
            return this.value;
        }

        public List<Variant> getVariants() {
            return this.variants;
        }

        public void setCurrency(final String currency) {
            this.currency = currency;
        }

        public void setProduct_type(final String product_type) {
            this.product_type = product_type;
        }

        public void setSelectedIndex(final int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setShareUrl(final String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setValue(final int value) {
            this.value = value;
        }

        public void setVariants(final List<Variant> variants) {
            this.variants = variants;
        }

    }

    /**
     * Inner class whose id is an int while product_id is a String.
     */
    public class HighLights implements Serializable {
        private String description;
        private String icon;
        private int    id;
        private String product_id;

        public String getDescription() {
            return this.description;
        }

        public String getIcon() {
            return this.icon;
        }

        public int getId() {
            return this.id;
        }

        public String getProduct_id() {
            return this.product_id;
        }

        public void setDescription(final String description) {
            this.description = description;
        }

        public void setIcon(final String icon) {
            this.icon = icon;
        }

        public void setId(final int id) {
            this.id = id;
        }

        public void setProduct_id(final String product_id) {
            this.product_id = product_id;
        }
    }

    /**
     * Element type of every Products list. options uses the static Options class and vouchers the
     * static Items class, so those elements can exist without an enclosing bean, unlike
     * highlights.
     */
    public class ProductDetailBean implements Serializable {
        private String                  body;
        private String                  description;
        private List<HighLights>        highlights;
        /**
         * Written with its qualified name but it is the same nested Options type as elsewhere in
         * this bean.
         */
        private List<AldanoShopProductDetailBean.Options>                options;
        private String                  product_id;
        private String                  product_title;
        private String                  product_type;
        private String                  tax_type;
        private String                  terms;
        private String                  title;
        private List<Items>             vouchers;

        /**
         * Public fields with no accessors, starting false and 0; they are not transient, so they
         * are serialized with the rest of the object.
         */
        public boolean isSectected   = false;
        public int     selectedIndex = 0;

        public String getBody() {
            return this.body;
        }

        public String getDescription() {
            return this.description;
        }

        public List<HighLights> getHighlights() {
            return this.highlights;
        }

        public List<AldanoShopProductDetailBean.Options> getOptions() {
            return this.options;
        }

        public String getProduct_id() {
            return this.product_id;
        }

        public String getProduct_title() {
            return this.product_title;
        }

        public String getProduct_type() {
            return this.product_type;
        }

        public String getTax_type() {
            return this.tax_type;
        }

        public String getTerms() {
            return this.terms;
        }

        public String getTitle() {
            return this.title;
        }

        public List<Items> getVouchers() {
            return this.vouchers;
        }

        public void setBody(final String body) {
            this.body = body;
        }

        public void setDescription(final String description) {
            this.description = description;
        }

        public void setHighlights(final List<HighLights> highlights) {
            this.highlights = highlights;
        }

        public void setOptions(final List<AldanoShopProductDetailBean.Options> options) {
            this.options = options;
        }

        public void setProduct_id(final String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_title(final String product_title) {
            this.product_title = product_title;
        }

        public void setProduct_type(final String product_type) {
            this.product_type = product_type;
        }

        public void setTax_type(final String tax_type) {
            this.tax_type = tax_type;
        }

        public void setTerms(final String terms) {
            this.terms = terms;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setVouchers(final List<Items> vouchers) {
            this.vouchers = vouchers;
        }

    }

    /**
     * Inner class held by the outer bean's result field. latitude, Longitude and distance are all
     * strings, so any map or distance arithmetic needs parsing first.
     */
    public class Result implements Serializable {
        /**
         * Field name starts with a capital L unlike its neighbours; getLongitude and setLongitude
         * read and write it, so callers use the usual accessor names.
         */
        private String        Longitude;
        private String                 address;
        /**
         * balance and balance_currency are separate strings; nothing here ties a balance to its
         * currency or parses it.
         */
        private String                 balance;
        private String                 balance_currency;
        private CoordinateBean         coordinate;
        private String                 count_outlets;
        private String                 country_code;
        /**
         * details and products are set independently and either may be null while the other is
         * filled.
         */
        private SpecialProductDetailBean   details;
        private String                 distance;
        private String                 have_giftvoucher;
        /**
         * Null when unset and returned by reference, so edits to the returned list change this
         * Result.
         */
        private List<String>           images;
        private String                 is_display;
        private String                 is_group;
        private String                 latitude;
        private String                 logo;
        private String                 map_kword;
        private String                 max_discount;
        private List<MenusArrayBean>   menus;
        private String                 opening_hours;
        private String                 product_location;
        private String                 product_url;
        /**
         * Holds the grouping of three product lists; getProducts returns it by reference or null.
         */
        private Products               products;
        private String                 restaurant_address;
        private String                 restaurant_name;
        private String                 restaurant_uid;
        private String                 shopping_cart_restaurant_name;
        private String                 vendor_code;
        private String                 w_address;

        public String getAddress() {
            return this.address;
        }

        public String getBalance() {
            return this.balance;
        }

        public String getBalance_currency() {
            return this.balance_currency;
        }

        public CoordinateBean getCoordinate() {
            return this.coordinate;
        }

        public String getCount_outlets() {
            return this.count_outlets;
        }

        public String getCountry_code() {
            return this.country_code;
        }

        public SpecialProductDetailBean getDetails() {
            return this.details;
        }

        public String getDistance() {
            return this.distance;
        }

        public String getHave_giftvoucher() {
            return this.have_giftvoucher;
        }

        public List<String> getImages() {
            return this.images;
        }

        public String getIs_display() {
            return this.is_display;
        }

        public String getIs_group() {
            return this.is_group;
        }

        public String getLatitude() {
            return this.latitude;
        }

        public String getLogo() {
            return this.logo;
        }

        public String getLongitude() {
            return this.Longitude;
        }

        public String getMap_kword() {
            return this.map_kword;
        }

        public String getMax_discount() {
            return this.max_discount;
        }

        public List<MenusArrayBean> getMenus() {
            return this.menus;
        }

        public String getOpening_hours() {
            return this.opening_hours;
        }

        public String getProduct_location() {
            return this.product_location;
        }

        public String getProduct_url() {
            return this.product_url;
        }

        public Products getProducts() {
            return this.products;
        }

        public String getRestaurant_address() {
            return this.restaurant_address;
        }

        public String getRestaurant_name() {
            return this.restaurant_name;
        }

        public String getRestaurant_uid() {
            return this.restaurant_uid;
        }

        public String getShopping_cart_restaurant_name() {
            return this.shopping_cart_restaurant_name;
        }

        public String getVendor_code() {
            return this.vendor_code;
        }

        public String getW_address() {
            return this.w_address;
        }

        public void setAddress(final String address) {
            this.address = address;
        }

        public void setBalance(final String balance) {
            this.balance = balance;
        }

        public void setBalance_currency(final String balance_currency) {
            this.balance_currency = balance_currency;
        }

        public void setCoordinate(final CoordinateBean coordinate) {
            this.coordinate = coordinate;
        }

        public void setCount_outlets(final String count_outlets) {
            this.count_outlets = count_outlets;
        }

        public void setCountry_code(final String country_code) {
            this.country_code = country_code;
        }

        public void setDetails(final SpecialProductDetailBean details) {
            this.details = details;
        }

        public void setDistance(final String distance) {
            this.distance = distance;
        }

        public void setHave_giftvoucher(final String have_giftvoucher) {
            this.have_giftvoucher = have_giftvoucher;
        }

        public void setImages(final List<String> images) {
            this.images = images;
        }

        public void setIs_display(final String is_display) {
            this.is_display = is_display;
        }

        public void setIs_group(final String is_group) {
            this.is_group = is_group;
        }

        public void setLatitude(final String latitude) {
            this.latitude = latitude;
        }

        public void setLogo(final String logo) {
            this.logo = logo;
        }

        /**
         * The lower-case parameter is stored in the capitalised Longitude field, which
         * getLongitude reads.
         */
        public void setLongitude(final String longitude) {
            this.Longitude = longitude;
        }

        public void setMap_kword(final String map_kword) {
            this.map_kword = map_kword;
        }

        public void setMax_discount(final String max_discount) {
            this.max_discount = max_discount;
        }

        public void setMenus(final List<MenusArrayBean> menus) {
            this.menus = menus;
        }

        public void setOpening_hours(final String opening_hours) {
            this.opening_hours = opening_hours;
        }

        public void setProduct_location(final String product_location) {
            this.product_location = product_location;
        }

        public void setProduct_url(final String product_url) {
            this.product_url = product_url;
        }

        public void setProducts(final Products products) {
            this.products = products;
        }

        public void setRestaurant_address(final String restaurant_address) {
            this.restaurant_address = restaurant_address;
        }

        public void setRestaurant_name(final String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public void setRestaurant_uid(final String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public void setShopping_cart_restaurant_name(final String shopping_cart_restaurant_name) {
            this.shopping_cart_restaurant_name = shopping_cart_restaurant_name;
        }

        public void setVendor_code(final String vendor_code) {
            this.vendor_code = vendor_code;
        }

        public void setW_address(final String w_address) {
            this.w_address = w_address;
        }

    }
}
