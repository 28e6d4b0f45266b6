/*
 * Holds one product shown in search results, with every value, including prices and counts, stored
 * as a String. It is filled through setters, either from parsed data or by
 * AldanoSearchPromoCodeDealsBean.buildProductModule. That method sets ten of these fields and
 * leaves the rest null.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoSearchProductBean implements Serializable {

	private String search_title;
	private String show_title;
	private String product_id;
	/**
	 * A count kept as text, like the prices; buildProductModule does not set it.
	 */
	private String product_type_num;
	private String currency;
	/**
	 * Prices are strings, so callers must parse them and handle null or non-numeric text. Beans
	 * built from promo-code deals leave currency, compare_at_price and price null.
	 */
	private String compare_at_price;
	private String price;
	private String country_code;
	private String image;
	private String link;
	private String title;
	private String vendor;

	/**
	 * payable, show_title, product_location, tax_type and restaurant_name are also left null when
	 * the bean comes from a promo-code deal.
	 */
	private String payable;
	/**
	 * Holds a reference to the variant object. The deal conversion passes in its own variant
	 * reference, so both beans then share one object.
	 */
	private AldanoCollectionProduct.ProductVariant variant;
	/**
	 * type and product_type are separate fields; the deal conversion copies each from the deal's
	 * field of the same name.
	 */
	private String type;
	private String product_type;
	private String product_location;

	private String tax_type;
	private String restaurant_name;

	public String getCompare_at_price() {
		return compare_at_price;
	}

	public String getCountry_code() {
		return country_code;
	}

	public String getCurrency() {
		return currency;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public String getPayable() {
		return payable;
	}

	public String getPrice() {
		return price;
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

	public String getProduct_type_num() {
		return product_type_num;
	}

	public String getRestaurant_name() {
		return restaurant_name;
	}

	public String getSearch_title() {
		return search_title;
	}

	public String getShow_title() {
		return show_title;
	}

	public String getTax_type() {
		return tax_type;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public AldanoCollectionProduct.ProductVariant getVariant() {
		return variant;
	}

	public String getVendor() {
		return vendor;
	}

	public void setCompare_at_price(String compare_at_price) {
		this.compare_at_price = compare_at_price;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPayable(String payable) {
		this.payable = payable;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public void setProduct_type_num(String product_type_num) {
		this.product_type_num = product_type_num;
	}

	public void setRestaurant_name(String restaurant_name) {
		this.restaurant_name = restaurant_name;
	}

	public void setSearch_title(String search_title) {
		this.search_title = search_title;
	}

	public void setShow_title(String show_title) {
		this.show_title = show_title;
	}

	public void setTax_type(String tax_type) {
		this.tax_type = tax_type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVariant(AldanoCollectionProduct.ProductVariant variant) {
		this.variant = variant;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
}
