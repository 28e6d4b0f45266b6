/*
 * Holds one collection product as Serializable fields: titles, link, image, type and vendor
 * strings, an int style, a TermsDetailsBean details object and a single ProductVariant.
 * ProductVariant carries the purchasable option, with price and group-buy strings, three option
 * slots, a list of AvailableOptionBean entries, gift-card and sold-out booleans, and int quantity
 * fields. Neither class checks or converts anything, so prices stay text and must be parsed before
 * any arithmetic. min_quantity is the only field with a non-default starting value.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoCollectionProduct implements Serializable {

    private String display_title;
    /**
     * qty_selector, payable and sold_out read like flags but are Strings, so an unset value is
     * null and checks must compare text.
     */
    private String qty_selector;
    private String link;
    private String sub_title;
    /**
     * details is stored by reference as given; no copying or validation happens here.
     */
    private TermsDetailsBean details;
    private String product_type;
    private String payable;
    private String image;
    /**
     * style is a primitive int that starts at 0, so an absent style cannot be told apart from an
     * explicit 0.
     */
    private int style;
    private String card_title;
    private String tax_type;
    /**
     * Holds a single ProductVariant, not a list; setVariant replaces any earlier one outright.
     */
    private ProductVariant variant;
    private String id;
    /**
     * restaurant_name and restaurant_uid are separate values; nothing keeps them consistent with
     * each other.
     */
    private String restaurant_name;
    private String restaurant_uid;
    private String vendor;
    /**
     * This product-level String is independent of the variant's boolean is_sold_out. Neither reads
     * the other, so the two can disagree.
     */
    private String sold_out;
    private String description;
    private String product_location;
    private String template_id;
    private String title;

    public String getDisplay_title() {
        return display_title;
    }

    public void setDisplay_title(String display_title) {
        this.display_title = display_title;
    }

    public String getQty_selector() {
        return qty_selector;
    }

    public void setQty_selector(String qty_selector) {
        this.qty_selector = qty_selector;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public TermsDetailsBean getDetails() {
        return details;
    }

    public void setDetails(TermsDetailsBean details) {
        this.details = details;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getPayable() {
        return payable;
    }

    public void setPayable(String payable) {
        this.payable = payable;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getCard_title() {
        return card_title;
    }

    public void setCard_title(String card_title) {
        this.card_title = card_title;
    }

    public String getTax_type() {
        return tax_type;
    }

    public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
    }

    public ProductVariant getVariant() {
        return variant;
    }

    public void setVariant(ProductVariant variant) {
        this.variant = variant;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getSold_out() {
        return sold_out;
    }

    public void setSold_out(String sold_out) {
        this.sold_out = sold_out;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProduct_location() {
        return product_location;
    }

    public void setProduct_location(String product_location) {
        this.product_location = product_location;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Being static, the nested class holds no reference to an enclosing AldanoCollectionProduct,
     * so it can be created and serialized on its own.
     */
    public static class ProductVariant implements Serializable {
        /**
         * display_price, price, compare_at_price and group_buy_price are Strings with no enforced
         * format. Comparing them as text misorders values: "10.00" sorts before "9.50", so parse
         * them to numbers first.
         */
        private String display_price;
        private String promotion_tag;
        private String currency;
        private String variant_name;
        private String reward_cost;
        /**
         * id, product_id and variant_id are three separate identifiers; nothing here derives one
         * from another.
         */
        private String id;
        private String product_id;
        private String price;
        private String variant_id;
        private String compare_at_price;
        /**
         * option1 to option3 are fixed slots, and any slot never set stays null.
         */
        private String option1;
        private String option2;
        private String option3;
        /**
         * position is text, so ordering by it directly puts "10" before "2".
         */
        private String position;
        /**
         * The three group_buy_* strings and is_group_buy are set independently; nothing requires
         * the code, count or price to be present when is_group_buy is set.
         */
        private String group_buy_code;
        private String group_buy_num;
        private String group_buy_price;
        /**
         * Stored and returned by reference, so edits through either side change this variant's
         * options.
         */
        private List<AvailableOptionBean> available_option;
        /**
         * Primitive boolean that defaults to false when unset. Its getter is isIs_gift_card, so
         * JavaBeans tools see a property named "is_gift_card".
         */
        private boolean is_gift_card;
        private String is_group_buy;
        /**
         * Primitive boolean that defaults to false, unlike the product-level sold_out String,
         * which defaults to null.
         */
        private boolean is_sold_out;
        /**
         * The initializer runs when the object is constructed, so a variant built without an
         * explicit value reports 1 rather than 0. setMin_quantity can still store 0 or any other
         * int.
         */
        private int min_quantity = 1;
        /**
         * Starts at 0 when unset, which looks the same as a real stock count of zero.
         */
        private int inventory_quantity;
        private String tier_level_tag;

        public String getDisplay_price() {
            return display_price;
        }

        public void setDisplay_price(String display_price) {
            this.display_price = display_price;
        }

        public String getPromotion_tag() {
            return promotion_tag;
        }

        public void setPromotion_tag(String promotion_tag) {
            this.promotion_tag = promotion_tag;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getVariant_name() {
            return variant_name;
        }

        public void setVariant_name(String variant_name) {
            this.variant_name = variant_name;
        }

        public String getReward_cost() {
            return reward_cost;
        }

        public void setReward_cost(String reward_cost) {
            this.reward_cost = reward_cost;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public String getOption1() {
            return option1;
        }

        public void setOption1(String option1) {
            this.option1 = option1;
        }

        public String getOption2() {
            return option2;
        }

        public void setOption2(String option2) {
            this.option2 = option2;
        }

        public String getOption3() {
            return option3;
        }

        public void setOption3(String option3) {
            this.option3 = option3;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getGroup_buy_code() {
            return group_buy_code;
        }

        public void setGroup_buy_code(String group_buy_code) {
            this.group_buy_code = group_buy_code;
        }

        public String getGroup_buy_num() {
            return group_buy_num;
        }

        public void setGroup_buy_num(String group_buy_num) {
            this.group_buy_num = group_buy_num;
        }

        public String getGroup_buy_price() {
            return group_buy_price;
        }

        public void setGroup_buy_price(String group_buy_price) {
            this.group_buy_price = group_buy_price;
        }

        public List<AvailableOptionBean> getAvailable_option() {
            return available_option;
        }

        public void setAvailable_option(List<AvailableOptionBean> available_option) {
            this.available_option = available_option;
        }

        public boolean isIs_gift_card() {
            return is_gift_card;
        }

        public void setIs_gift_card(boolean is_gift_card) {
            this.is_gift_card = is_gift_card;
        }

        public String getIs_group_buy() {
            return is_group_buy;
        }

        public void setIs_group_buy(String is_group_buy) {
            this.is_group_buy = is_group_buy;
        }

        public boolean isIs_sold_out() {
            return is_sold_out;
        }

        public void setIs_sold_out(boolean is_sold_out) {
            this.is_sold_out = is_sold_out;
        }

        public int getMin_quantity() {
            return min_quantity;
        }

        /**
         * Accepts any int, including 0 or a negative value, and does not compare it with
         * inventory_quantity.
         */
        public void setMin_quantity(int min_quantity) {
            this.min_quantity = min_quantity;
        }

        public int getInventory_quantity() {
            return inventory_quantity;
        }

        public void setInventory_quantity(int inventory_quantity) {
            this.inventory_quantity = inventory_quantity;
        }

        public String getTier_level_tag() {
            return tier_level_tag;
        }

        public void setTier_level_tag(String tier_level_tag) {
            this.tier_level_tag = tier_level_tag;
        }
    }
}
