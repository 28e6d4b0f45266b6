/*
 * Final holder of four merchant identifiers (mid, aid, muid, uuid), each set once in the
 * constructor; all are strings, so the compiler cannot catch a wrong argument order.
 */
package com.zalnovex.netspay.model;

public final class MerchantInfo {
	private final String mid;
	private final String aid;
	private final String muid;
	private final String uuid;

	public MerchantInfo(String mid, String aid, String muid, String uuid) {
		this.mid = mid;
		this.aid = aid;
		this.muid = muid;
		this.uuid = uuid;
	}

	public String getAid() {
		return aid;
	}

	public String getMid() {
		return mid;
	}

	public String getMuid() {
		return muid;
	}

	public String getUuid() {
		return uuid;
	}
}
