/*
 * Models the reply for a deals collection as a tree of plain Serializable holders. The outer bean
 * pairs a StatusBean code and message with a ResultBean, which holds the collection's own text and
 * image, paging counters, cuisine and location filter lists, and a list of ProductsBean. Each
 * product carries one VariantBean with its prices, options and group-buy fields. This class does
 * not extend a shared base response, so status is read from its own StatusBean, and no method does
 * more than get or set a field.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AvailableOptionBean;
import com.aldano.component.basiclib.bean.AldanoCollectionBaseFilterBean;
import com.aldano.component.basiclib.bean.TermsDetailsBean;

import java.io.Serializable;
import java.util.List;

/**
 * Both status and result start null, and nothing here ties one to the other, so a non-null result
 * does not by itself show that the status code reports success.
 */
public class DealsCollectionBean implements Serializable {


  /**
   * code is a String, so a status test has to compare text rather than an int.
   */
  private StatusBean status;
  private ResultBean result;

  public ResultBean getResult() {
    return result;
  }

  public StatusBean getStatus() {
    return status;
  }

  public void setResult(ResultBean result) {
    this.result = result;
  }

  public void setStatus(StatusBean status) {
    this.status = status;
  }


  /**
   * Mixes number types: count, page, page_size and is_over_budget are ints that read 0 when unset,
   * while total_page is a String that is null when unset. A next-page check therefore needs a
   * parse first; for example, page 2 against total_page "5" gives 2 < 5 after Integer.parseInt,
   * which throws on a null or non-numeric total_page.
   */
  public static class ResultBean implements Serializable {


    private String collection_body_html;
    private String collection_id;
    private String collection_image;
    private String collection_title;
    /**
     * count is kept apart from products; nothing here checks it against products.size().
     */
    private int count;
    private String country_code;
    /**
     * cuisine and location share the filter type AldanoCollectionBaseFilterBean. Both stay null
     * when unset, so callers have to treat null like an empty list.
     */
    private List<AldanoCollectionBaseFilterBean> cuisine;
    /**
     * An int flag, not a boolean; this class gives no meaning to particular values, and an unset
     * value reads 0.
     */
    private int is_over_budget;
    private List<AldanoCollectionBaseFilterBean> location;
    private int page;
    private int page_size;
    /**
     * The collection's product entries; null, not empty, when unset. Java serialization of a
     * ResultBean also serializes the list and its elements, so their classes must be Serializable.
     */
    private List<ProductsBean> products;
    private String total_page;

    public String getCollection_body_html() {
      return collection_body_html;
    }

    public String getCollection_id() {
      return collection_id;
    }

    public String getCollection_image() {
      return collection_image;
    }

    public String getCollection_title() {
      return collection_title;
    }

    public int getCount() {
      return count;
    }

    public String getCountry_code() {
      return country_code;
    }

    public List<AldanoCollectionBaseFilterBean> getCuisine() {
      return cuisine;
    }

    public int getIs_over_budget() {
      return is_over_budget;
    }

    public List<AldanoCollectionBaseFilterBean> getLocation() {
      return location;
    }

    public int getPage() {
      return page;
    }

    public int getPage_size() {
      return page_size;
    }

    public List<ProductsBean> getProducts() {
      return products;
    }

    public String getTotal_page() {
      return total_page;
    }

    public void setCollection_body_html(String collection_body_html) {
      this.collection_body_html = collection_body_html;
    }

    public void setCollection_id(String collection_id) {
      this.collection_id = collection_id;
    }

    public void setCollection_image(String collection_image) {
      this.collection_image = collection_image;
    }

    public void setCollection_title(String collection_title) {
      this.collection_title = collection_title;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public void setCountry_code(String country_code) {
      this.country_code = country_code;
    }

    public void setCuisine(List<AldanoCollectionBaseFilterBean> cuisine) {
      this.cuisine = cuisine;
    }

    public void setIs_over_budget(int is_over_budget) {
      this.is_over_budget = is_over_budget;
    }

    public void setLocation(List<AldanoCollectionBaseFilterBean> location) {
      this.location = location;
    }

    public void setPage(int page) {
      this.page = page;
    }

    public void setPage_size(int page_size) {
      this.page_size = page_size;
    }

    public void setProducts(List<ProductsBean> products) {
      this.products = products;
    }

    public void setTotal_page(String total_page) {
      this.total_page = total_page;
    }

    /**
     * One product of the collection. Every scalar field is text, including coordinates, inventory
     * and the sold-out marker, so callers parse numbers and flags themselves. The nested details
     * and variant objects are null until set.
     */
    public static class ProductsBean implements Serializable {


      private String country_code;
      /**
       * Uses the shared TermsDetailsBean. Serializing a product serializes this object as well, so
       * that class has to be Serializable for the write to succeed.
       */
      private TermsDetailsBean details;
      private String image;
      private String internal_type;
      /**
       * latitude and longitude are separate strings. Getting a position needs Double.parseDouble
       * on each, and that call throws on null or non-numeric text.
       */
      private String latitude;
      private String limit_type;
      private String link;
      private String longitude;
      private String original_type;
      /**
       * payable, limit_type, tax_type and voucher_type are free text with no enum behind them, so
       * any value from the reply passes through unchecked.
       */
      private String payable;
      private String product_id;
      private String product_location;
      private String product_type;
      private String restaurant_name;
      private String restaurant_uid;
      /**
       * sold_out and total_inventory are independent text fields. Nothing here keeps them
       * consistent with each other or with the variant's inventory_quantity.
       */
      private String sold_out;
      private String tax_type;
      private String title;
      private String total_inventory;
      /**
       * A single variant per product rather than a list; null until set.
       */
      private VariantBean variant;
      private String vendor;
      private String voucher_type;

      public String getCountry_code() {
        return country_code;
      }

      public TermsDetailsBean getDetails() {
        return details;
      }

      public String getImage() {
        return image;
      }

      public String getInternal_type() {
        return internal_type;
      }

      public String getLatitude() {
        return latitude;
      }

      public String getLimit_type() {
        return limit_type;
      }

      public String getLink() {
        return link;
      }

      public String getLongitude() {
        return longitude;
      }

      public String getOriginal_type() {
        return original_type;
      }

      public String getPayable() {
        return payable;
      }

      public String getProduct_id() {
        return product_id;
      }

      public String getProduct_location() {
        return product_location;
      }

      public String getProduct_type() {
        return product_type;
      }

      public String getRestaurant_name() {
        return restaurant_name;
      }

      public String getRestaurant_uid() {
        return restaurant_uid;
      }

      public String getSold_out() {
        return sold_out;
      }

      public String getTax_type() {
        return tax_type;
      }

      public String getTitle() {
        return title;
      }

      public String getTotal_inventory() {
        return total_inventory;
      }

      public VariantBean getVariant() {
        return variant;
      }

      public String getVendor() {
        return vendor;
      }

      public String getVoucher_type() {
        return voucher_type;
      }

      public void setCountry_code(String country_code) {
        this.country_code = country_code;
      }

      public void setDetails(TermsDetailsBean details) {
        this.details = details;
      }

      public void setImage(String image) {
        this.image = image;
      }

      public void setInternal_type(String internal_type) {
        this.internal_type = internal_type;
      }

      public void setLatitude(String latitude) {
        this.latitude = latitude;
      }

      public void setLimit_type(String limit_type) {
        this.limit_type = limit_type;
      }

      public void setLink(String link) {
        this.link = link;
      }

      public void setLongitude(String longitude) {
        this.longitude = longitude;
      }

      public void setOriginal_type(String original_type) {
        this.original_type = original_type;
      }

      public void setPayable(String payable) {
        this.payable = payable;
      }

      public void setProduct_id(String product_id) {
        this.product_id = product_id;
      }

      public void setProduct_location(String product_location) {
        this.product_location = product_location;
      }

      public void setProduct_type(String product_type) {
        this.product_type = product_type;
      }

      public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
      }

      public void setRestaurant_uid(String restaurant_uid) {
        this.restaurant_uid = restaurant_uid;
      }

      public void setSold_out(String sold_out) {
        this.sold_out = sold_out;
      }

      public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public void setTotal_inventory(String total_inventory) {
        this.total_inventory = total_inventory;
      }

      public void setVariant(VariantBean variant) {
        this.variant = variant;
      }

      public void setVendor(String vendor) {
        this.vendor = vendor;
      }

      public void setVoucher_type(String voucher_type) {
        this.voucher_type = voucher_type;
      }

      /**
       * Price and option data of one variant, reached as
       * DealsCollectionBean.ResultBean.ProductsBean.VariantBean. All amounts are strings, so
       * arithmetic needs parsing first; for example, price "12.50" with quantity 2 gives 25.00
       * once price is read as a BigDecimal.
       */
      public static class VariantBean implements Serializable {


        /**
         * List of AvailableOptionBean, held apart from the three option strings below; null until
         * set.
         */
        private List<AvailableOptionBean> available_option;
        /**
         * aldano_dollar_value and reward_cost are text like the prices, and nothing in this class
         * combines them with price.
         */
        private String aldano_dollar_value;
        private String compare_at_price;
        private String currency;
        private String display_btn_type;
        /**
         * display_price and compare_at_price sit beside price as separate strings. None is derived
         * from another here, so setting one does not update the others.
         */
        private String display_price;
        /**
         * group_buy_code, group_buy_num, group_buy_price and is_group_buy are independent strings.
         * Nothing checks that they are present together.
         */
        private String group_buy_code;
        private String group_buy_num;
        private String group_buy_price;
        private String inventory_quantity;
        private String is_gift_card;
        private String is_group_buy;
        /**
         * option1 to option3 are three fixed slots; unused slots stay null unless set.
         */
        private String option1;
        private String option2;
        private String option3;
        private String position;
        private String price;
        /**
         * Repeats the product_id of the enclosing ProductsBean. The two are set independently, and
         * nothing keeps them equal.
         */
        private String product_id;
        private String promotion_tag;
        /**
         * The only field in this file with a starting value: a VariantBean made by its no-arg
         * constructor has quantity 1 until setQuantity changes it. The other ints in this file
         * start at 0.
         */
        private int quantity = 1;
        private String reward_cost;
        private String tier_level_tag;
        private String variant_id;
        private String variant_name;

        public List<AvailableOptionBean> getAvailable_option() {
          return available_option;
        }

        public String getAldano_dollar_value() {
          return aldano_dollar_value;
        }

        public String getCompare_at_price() {
          return compare_at_price;
        }

        public String getCurrency() {
          return currency;
        }

        public String getDisplay_btn_type() {
          return display_btn_type;
        }

        public String getDisplay_price() {
          return display_price;
        }

        public String getGroup_buy_code() {
          return group_buy_code;
        }

        public String getGroup_buy_num() {
          return group_buy_num;
        }

        public String getGroup_buy_price() {
          return group_buy_price;
        }

        public String getInventory_quantity() {
          return inventory_quantity;
        }

        public String getIs_gift_card() {
          return is_gift_card;
        }

        public String getIs_group_buy() {
          return is_group_buy;
        }

        public String getOption1() {
          return option1;
        }

        public String getOption2() {
          return option2;
        }

        public String getOption3() {
          return option3;
        }

        public String getPosition() {
          return position;
        }

        public String getPrice() {
          return price;
        }

        public String getProduct_id() {
          return product_id;
        }

        public String getPromotion_tag() {
          return promotion_tag;
        }

        public int getQuantity() {
          return quantity;
        }

        public String getReward_cost() {
          return reward_cost;
        }

        public String getTier_level_tag() {
          return tier_level_tag;
        }

        public String getVariant_id() {
          return variant_id;
        }

        public String getVariant_name() {
          return variant_name;
        }

        public void setAvailable_option(List<AvailableOptionBean> available_option) {
          this.available_option = available_option;
        }

        public void setAldano_dollar_value(String aldano_dollar_value) {
          this.aldano_dollar_value = aldano_dollar_value;
        }

        public void setCompare_at_price(String compare_at_price) {
          this.compare_at_price = compare_at_price;
        }

        public void setCurrency(String currency) {
          this.currency = currency;
        }

        public void setDisplay_btn_type(String display_btn_type) {
          this.display_btn_type = display_btn_type;
        }

        public void setDisplay_price(String display_price) {
          this.display_price = display_price;
        }

        public void setGroup_buy_code(String group_buy_code) {
          this.group_buy_code = group_buy_code;
        }

        public void setGroup_buy_num(String group_buy_num) {
          this.group_buy_num = group_buy_num;
        }

        public void setGroup_buy_price(String group_buy_price) {
          this.group_buy_price = group_buy_price;
        }

        public void setInventory_quantity(String inventory_quantity) {
          this.inventory_quantity = inventory_quantity;
        }

        public void setIs_gift_card(String is_gift_card) {
          this.is_gift_card = is_gift_card;
        }

        public void setIs_group_buy(String is_group_buy) {
          this.is_group_buy = is_group_buy;
        }

        public void setOption1(String option1) {
          this.option1 = option1;
        }

        public void setOption2(String option2) {
          this.option2 = option2;
        }

        public void setOption3(String option3) {
          this.option3 = option3;
        }

        public void setPosition(String position) {
          this.position = position;
        }

        public void setPrice(String price) {
          this.price = price;
        }

        public void setProduct_id(String product_id) {
          this.product_id = product_id;
        }

        public void setPromotion_tag(String promotion_tag) {
          this.promotion_tag = promotion_tag;
        }

        /**
         * Accepts any int, including 0 and negatives; no range check is made here.
         */
        public void setQuantity(int quantity) {
          this.quantity = quantity;
        }

        public void setReward_cost(String reward_cost) {
          this.reward_cost = reward_cost;
        }

        public void setTier_level_tag(String tier_level_tag) {
          this.tier_level_tag = tier_level_tag;
        }

        public void setVariant_id(String variant_id) {
          this.variant_id = variant_id;
        }

        public void setVariant_name(String variant_name) {
          this.variant_name = variant_name;
        }
      }
    }

  }

  /**
   * Code and message of the reply. It is a separate class from the StatusBean types in the search
   * and payment beans, so an instance of one cannot be assigned to another even though the fields
   * match.
   */
  public static class StatusBean implements Serializable {


    private String code;
    private String msg;

    public String getCode() {
      return code;
    }

    public String getMsg() {
      return msg;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public void setMsg(String msg) {
      this.msg = msg;
    }
  }
}
