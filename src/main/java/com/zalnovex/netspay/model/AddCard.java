/*
 * Holds card data for an add-card step, with a Gson key on each field and a Drawable for display
 * beside the card strings. toString and clone each work from a subset of the fields, as listed at
 * each method, so adding a field means deciding whether to add it there too.
 */
package com.zalnovex.netspay.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public class AddCard  {

	public static final String LOGTAG = "com.zalnovex.netspay.model.AddCard";

	@SerializedName("bin") private String bin;
	@SerializedName("pan") private String pan;
	@SerializedName("maskedPAN") private String maskedPAN;
	/**
	 * The Java field is spelled cardfaceIndex while the JSON key is cardFaceIndex, and the getter
	 * and setter follow the Java spelling.
	 */
	@SerializedName("cardFaceIndex") private String cardfaceIndex;
	@SerializedName("expiry") private String expiry;
	@SerializedName("cvv2") private String cvv2;
	@SerializedName("cardImage") private Drawable cardImage;
	@SerializedName("cardID") private String cardID;
	@SerializedName("issuerID") private String issuerID;

	@Override
	public String toString() {
		// Prints masked PAN, card face index, card ID and the Drawable's own toString; bin, PAN,
		// expiry, CVV2 and issuer ID are not printed.
		return "AddCard{" +
						"maskedPAN='" + maskedPAN + '\'' +
						", cardfaceIndex='" + cardfaceIndex + '\'' +
						", cardID='" + cardID + '\'' +
						", cardImage='" + cardImage + '\'' +
						'}';
	}

	@Override
	public AddCard clone() {
		// Builds a new instance and copies five fields; bin, pan, expiry and cvv2 are not copied
		// and stay null in the result. The Drawable is shared by reference, so both instances
		// point to the same image object.
		AddCard addCard = new AddCard();
		addCard.setCardfaceIndex(this.getCardfaceIndex());
		addCard.setCardID(this.getCardID());
		addCard.setCardImage(this.getCardImage());
		addCard.setMaskedPAN(this.getMaskedPAN());
		addCard.setIssuerID(this.getIssuerID());
		return addCard;
	}

	public String getBin() {
		return bin;
	}

	public String getCardID() {
		return cardID;
	}

	public Drawable getCardImage() {
		return cardImage;
	}

	public String getCardfaceIndex() {
		return cardfaceIndex;
	}

	public String getCvv2() {
		return cvv2;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getIssuerID() {
		return issuerID;
	}

	public String getMaskedPAN() {
		return maskedPAN;
	}

	public String getPan() {
		return pan;
	}

	public void setBin(String bin) {
		this.bin = bin;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setCardImage(Drawable cardImage) {
		this.cardImage = cardImage;
	}

	public void setCardfaceIndex(String cardfaceIndex) {
		this.cardfaceIndex = cardfaceIndex;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public void setMaskedPAN(String maskedPAN) {
		this.maskedPAN = maskedPAN;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}
}
