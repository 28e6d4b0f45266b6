/*
 * Maps one row of the ORMLite table "nof_cached_card", which holds every column inherited from
 * CacheCardData plus six string columns, aid, nofCardID, deviceInfo, mid, muid and uuid, each with
 * a plain getter and setter. Because ORMLite also maps annotated fields of superclasses, the
 * generated id and the cached card fields are stored in this table too, not in "cached_card".
 */
package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "nof_cached_card")
public class NOFCacheCardData extends CacheCardData {

    /**
     * Column names for this class's own fields; the inherited ones are declared in CacheCardData.
     */
    public static final String AID = "aid";
    public static final String NOF_CARD_ID = "nofCardID";
    public static final String DEVICE_INFO = "deviceInfo";
    public static final String MID = "mid";
    public static final String MUID = "muid";
    public static final String UUID = "uuid";

    @DatabaseField(columnName = AID)
    private String aid;

    @DatabaseField(columnName = NOF_CARD_ID)
    private String nofCardID;

    @DatabaseField(columnName = DEVICE_INFO)
    private String deviceInfo;

    @DatabaseField(columnName = MID)
    private String mid;

    @DatabaseField(columnName = MUID)
    private String muid;

    @DatabaseField(columnName = UUID)
    private String uuid;

    public String getAid() {
        return aid;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getMid() {
        return mid;
    }

    public String getMuid() {
        return muid;
    }

    /**
     * Returns the nofCardID column; getCardID from CacheCardData is a separate column.
     */
    public String getNofCardId() {
        return nofCardID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setNofCardId(String nofCardID) {
        this.nofCardID = nofCardID;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
