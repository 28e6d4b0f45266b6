/*
 * Builds a cart request body from an optional discount code and a list of CartItems, each naming a
 * variant, a quantity, option pairs and an optional gift-card recipient. Callers fill it through
 * the setters, and nothing here checks that quantities are positive or that line_items is
 * non-empty. Options reuses the cache bean's pair type, so cached option lists fit here without
 * conversion.
 */
package com.aldano.component.basiclib.bean;

import java.util.List;

public class AldanoProductShoppingCartParamBean {

    private String discount_code;
    private List<CartItems> line_items;

    public String getDiscount_code() {
        return discount_code;
    }

    public void setDiscount_code(String discount_code) {
        this.discount_code = discount_code;
    }

    public List<CartItems> getLine_items() {
        return line_items;
    }

    public void setLine_items(List<CartItems> line_items) {
        this.line_items = line_items;
    }

    public static class CartItems {
        private String variant_id;
        /**
         * An int, so an item whose quantity is never set carries 0.
         */
        private int quantity;
        private List<AldanoProductCartDataCacheBean.Options> options;

        /**
         * Null unless set; a serialiser that omits nulls, as Gson does by default, then leaves the
         * key out of the body entirely.
         */
        private GiftCardAttribute gift_card_attribute;

        public GiftCardAttribute getGift_card_attribute() {
            return gift_card_attribute;
        }

        public void setGift_card_attribute(GiftCardAttribute gift_card_attribute) {
            this.gift_card_attribute = gift_card_attribute;
        }

        public List<AldanoProductCartDataCacheBean.Options> getOptions() {
            return options;
        }

        public void setOptions(List<AldanoProductCartDataCacheBean.Options> options) {
            this.options = options;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }
    }

    public static class GiftCardAttribute {
        private String recipient_email;

        public String getRecipient_email() {
            return recipient_email;
        }

        public void setRecipient_email(String recipient_email) {
            this.recipient_email = recipient_email;
        }
    }
}
