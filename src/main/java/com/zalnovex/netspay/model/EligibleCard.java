/*
 * Describes one card by BIN, fpan, sequence number, expiry, track 2 discretionary data, card ID
 * and issuer ID. The class is final and has only the default constructor, so instances are filled
 * field by field through setters, and every field is null until set. With no Gson annotations, any
 * JSON mapping uses these field names as the keys, fpan included.
 */
package com.zalnovex.netspay.model;

public final class EligibleCard {
	private String bin;
	private String fpan;
	private String panSequence;
	private String panExpiry;
	private String track2DiscretionaryData;
	private String cardID;
	private String issuerID;

	public String getBin() {
		return bin;
	}

	public String getCardID() {
		return cardID;
	}

	public String getFpan() {
		return fpan;
	}

	public String getIssuerID() {
		return issuerID;
	}

	public String getPanExpiry() {
		return panExpiry;
	}

	public String getPanSequence() {
		return panSequence;
	}

	public String getTrack2DiscretionaryData() {
		return track2DiscretionaryData;
	}

	public void setBin(String bin) {
		this.bin = bin;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setFpan(String fpan) {
		this.fpan = fpan;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public void setPanExpiry(String panExpiry) {
		this.panExpiry = panExpiry;
	}

	public void setPanSequence(String panSequence) {
		this.panSequence = panSequence;
	}

	public void setTrack2DiscretionaryData(String track2DiscretionaryData) {
		this.track2DiscretionaryData = track2DiscretionaryData;
	}
}
