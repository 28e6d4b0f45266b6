/*
 * Groups the number details of one card (ID, BIN, PAN, sequence number, expiry and track 2
 * discretionary data) into a mutable value that is filled in a single constructor call. It has no
 * Gson annotations, so if it is serialized with Gson the JSON keys are the Java field names.
 */
package com.zalnovex.netspay.model;

public class CardVerifyStatus {
	private String cardId;
	private String bin;
	private String pan;
	private String panSequence;
	private String panExpiry;
	private String track2DiscretionaryData;

	/**
	 * Parameter order is cardId, bin, pan, panSequence, panExpiry, track2DiscretionaryData; all
	 * six are strings, so swapping bin and pan still compiles without any error.
	 */
	public CardVerifyStatus(String cardId, String bin, String pan, String panSequence, String panExpiry, String track2DiscretionaryData) {
		this.cardId = cardId;
		this.pan = pan;
		this.bin = bin;
		this.panSequence = panSequence;
		this.panExpiry = panExpiry;
		this.track2DiscretionaryData = track2DiscretionaryData;
	}

	@Override
	public String toString() {
		// Lists every field except bin.
		return "CardVerifyStatus{" +
				"cardId='" + cardId + '\'' +
				", pan='" + pan + '\'' +
				", panSequence='" + panSequence + '\'' +
				", panExpiry='" + panExpiry + '\'' +
				", track2DiscretionaryData='" + track2DiscretionaryData + '\'' +
				'}';
	}

	public String getBin() {
		return bin;
	}

	public String getCardId() {
		return cardId;
	}

	public String getPan() {
		return pan;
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

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setPan(String pan) {
		this.pan = pan;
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
