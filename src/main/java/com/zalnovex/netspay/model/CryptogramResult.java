/*
 * Holds the hex-string output of a cryptogram step: whole DE55, DE35 and DE126 values, DE126
 * tables 07, 31, 32, 35, 36 and 37, plus the PAN sequence number and ATC. Every field is set once
 * in the constructor and read only through getters, since the class has no setters.
 */
package com.zalnovex.netspay.model;

public class CryptogramResult {
	private String de55HexString;
	private String de126HexString;
	private String de35HexString;
	private String de126Table07;
	private String de126Table31;
	private String de126Table32;
	private String de126Table35;
	private String de126Table36;
	private String de126Table37;

	private String panSeqNo;
	private String atc;

	/**
	 * Argument order puts DE35 before DE126, unlike the field declarations, and all eleven
	 * parameters are strings, so a swapped argument still compiles and only shows up as wrong
	 * data.
	 */
	public CryptogramResult(String de55HexString, String de35HexString, String de126HexString, String de126Table07,
							String de126Table31, String de126Table32, String de126Table35, String de126Table36,
							String de126Table37, String panSeqNo, String atc) {
		this.de55HexString = de55HexString;
		this.de126HexString = de126HexString;
		this.de35HexString = de35HexString;
		this.de126Table07 = de126Table07;
		this.de126Table31 = de126Table31;
		this.de126Table32 = de126Table32;
		this.de126Table35 = de126Table35;
		this.de126Table36 = de126Table36;
		this.de126Table37 = de126Table37;
		this.panSeqNo = panSeqNo;
		this.atc = atc;
	}

	public String getATC() {
		return atc;
	}

	public String getDe126HexString() {
		return de126HexString;
	}

	public String getDe126Table07HexString() {
		return de126Table07;
	}

	public String getDe126Table31HexString() {
		return de126Table31;
	}

	public String getDe126Table32HexString() {
		return de126Table32;
	}

	public String getDe126Table35HexString() {
		return de126Table35;
	}

	public String getDe126Table36HexString() {
		return de126Table36;
	}

	public String getDe126Table37HexString() {
		return de126Table37;
	}

	public String getDe35HexString() {
		return de35HexString;
	}

	public String getDe55HexString() {
		return de55HexString;
	}

	public String getPanSeqNo() {
		return panSeqNo;
	}
}
