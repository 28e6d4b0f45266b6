package com.zalnovex.nets.hcesdk.model;

import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;

/**
 * A registered NOF card as the SDK hands it out.
 */
public class NofCard extends Card {
    private final String nofCardID;
    private final String mid;
    private final String aid;
    private final String muid;
    private final String uuid;

    public NofCard(NOFCardData data) {
        super(data);
        this.nofCardID = data.getNofCardID();
        this.mid = data.getMid();
        this.aid = data.getAid();
        this.muid = data.getMuid();
        this.uuid = data.getUuid();
    }

    public String getNofCardID() {
        return nofCardID;
    }

    public String getMid() {
        return mid;
    }

    public String getAid() {
        return aid;
    }

    public String getMuid() {
        return muid;
    }

    public String getUuid() {
        return uuid;
    }
}
