/*
 * Maps one row of the nof_card table through ORMLite, adding merchant identifiers, registration
 * details, key material and transaction counters to what CardData holds. Three list-valued fields
 * are kept in the row as JSON text. Their setters serialise a List<String> with Gson, and the
 * matching getters parse the text back using the TypeToken subclasses, with a new Gson instance on
 * every call. getMerchantInfo bundles four identifier columns into a MerchantInfo, and
 * toDebugString builds a multi-line dump that masks the key fields. ORMLite builds loaded rows
 * through the no-argument constructor, while the AccountProvisioningCard constructor hands the
 * card to the base class.
 */
package com.zalnovex.nets.hcesdk.orm.database;

import com.zalnovex.nets.hcesdk.model.AccountProvisioningCard;
import com.zalnovex.netspay.model.MerchantInfo;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.List;

/**
 * This class map to the NOF card table in database. 
 *
 */
@DatabaseTable(tableName = "nof_card")
public class NOFCardData extends CardData {

    public static final String NOF_CARD_ID = "nof_card_id";
    public static final String MID = "mid";
    public static final String AID = "aid";
    public static final String MUID = "muid";
    public static final String UUID = "uuid";
    public static final String AUTH_CODE = "auth_code";
    public static final String RRN = "rrn";
    public static final String FPAN_LAST_4_DIGITS = "fpan_last_4_digits";
    public static final String NETS_BIZ_DATE = "nets_biz_date";
    public static final String NOF_REG_DATE = "nof_reg_date";
    public static final String NOF_REG_TIME = "nof_reg_time";
    public static final String NOF_TID = "nof_tid";
    public static final String PROC_CODE = "proc_code";
    public static final String TOKEN_DATA_ENCRYPTED_TLV = "token_data_encrypted_tlv";
    public static final String TOKEN_DATA_TLV_SIGN = "token_data_tlv_sign";
    public static final String DEK = "dek";
    public static final String KCV = "kcv";
    public static final String WBK_ENCRYPTED_DEK_3 = "wbk_encrypted_dek3";
    public static final String WBK_ENCRYPTED_DEK_4 = "wbk_encrypted_dek4";
    public static final String KCV_3 = "kcv_3";
    public static final String KCV_4 = "kcv_4";
    public static final String WBK_ENCRYPTED_TLV = "wbk_encrypted_tlv";
    public static final String SDK_TXN_COUNTER = "sdk_txn_counter";
    public static final String SDK_MAX_COUNTER = "sdk_max_counter";

    @DatabaseField(columnName = NOF_CARD_ID)
    private String nofCardID;
    @DatabaseField(columnName = MID)
    private String mid;
    @DatabaseField(columnName = AID)
    private String aid;
    @DatabaseField(columnName = MUID)
    private String muid;
    @DatabaseField(columnName = UUID)
    private String uuid;
    @DatabaseField(columnName = AUTH_CODE)
    private String authCode;
    @DatabaseField(columnName = RRN)
    private String rrn;
    @DatabaseField(columnName = FPAN_LAST_4_DIGITS)
    private String fpanLast4Digits;
    @DatabaseField(columnName = NETS_BIZ_DATE)
    private String netsBizDate;
    @DatabaseField(columnName = NOF_REG_DATE)
    private String nofRegDate;
    @DatabaseField(columnName = NOF_REG_TIME)
    private String nofRegTime;
    @DatabaseField(columnName = NOF_TID)
    private String nofTid;
    @DatabaseField(columnName = PROC_CODE)
    private String procCode;
    /**
     * Holds the JSON text of a List<String>, for example ["a","b"] for a two-item list. Anything
     * written to this column by other means must keep that JSON shape, or getTokenDataEncryptedTlv
     * fails to parse it.
     */
    @DatabaseField(columnName = TOKEN_DATA_ENCRYPTED_TLV)
    private String tokenDataEncryptedTlv;
    @DatabaseField(columnName = TOKEN_DATA_TLV_SIGN)
    private String tokenDataTlvSign;
    @DatabaseField(columnName = DEK)
    private String dek;
    @DatabaseField(columnName = KCV)
    private String kcv;
    @DatabaseField(columnName = WBK_ENCRYPTED_DEK_3)
    private String wbkEncryptedDek3;
    @DatabaseField(columnName = WBK_ENCRYPTED_DEK_4)
    private String wbkEncryptedDek4;
    @DatabaseField(columnName = KCV_3)
    private String kcv3;
    @DatabaseField(columnName = KCV_4)
    private String kcv4;
    @DatabaseField(columnName = WBK_ENCRYPTED_TLV)
    private String wbkEncryptedTlv;
    /**
     * Both counters are primitives, so a row built without setting them holds 0 rather than null.
     */
    @DatabaseField(columnName = SDK_TXN_COUNTER)
    private int sdkTxnCounter;
    @DatabaseField(columnName = SDK_MAX_COUNTER)
    private int sdkMaxCounter;

    /**
     * ORMLite creates an empty instance through this constructor and then fills the annotated
     * fields from the row, so every field here starts null or 0.
     */
    public NOFCardData() {
    }

    /**
     * Parses the stored JSON back into a list. Gson returns null when the column is null or holds
     * the text null, and throws JsonSyntaxException when the text is not a JSON array of strings.
     * Each call builds a new list, so changing that list leaves the stored text as it is until the
     * list is passed back to the setter.
     */
    public List<String> getTokenDataEncryptedTlv() {
        Type listType = new TokenDataEncryptedTlvType().getType();
        return new Gson().fromJson(tokenDataEncryptedTlv, listType);
    }

    /**
     * Same conversion as getTokenDataEncryptedTlv, applied to the tokenDataTlvSign column.
     */
    public List<String> getTokenDataTlvSign() {
        Type listType = new TokenDataTlvSignType().getType();
        return new Gson().fromJson(tokenDataTlvSign, listType);
    }

    /**
     * Same conversion as getTokenDataEncryptedTlv, applied to the wbkEncryptedTlv column.
     */
    public List<String> getWbkEncryptedTlv() {
        Type listType = new WbkEncryptedTlvType().getType();
        return new Gson().fromJson(wbkEncryptedTlv, listType);
    }

    /**
     * The two TLV lists are passed through maskListTLVString before being appended.
     * tokenDataTlvSign is appended as stored; dek, the kcv values and the wbk-encrypted DEKs are
     * replaced by a placeholder.
     */
    @Override
    public String toDebugString() {
        // The base class output comes first, then each field on its own line. The two masked TLV
        // lists are re-parsed through their getters, so stored text that is not valid JSON makes
        // this method throw instead of printing. The int counters are printed inside quotes like
        // the string fields.
        String builder = new StringBuilder("NOFCardData{").append(super.toDebugString()).append(
                "\nnofCardID='").append(nofCardID).append('\'').append("\nmid='").append(mid).append('\'').append(
                "\naid='").append(aid).append('\'').append("\nmuid='").append(muid).append('\'').append("\nuuid='")
                .append(uuid).append('\'').append("\nauthCode='").append(authCode).append('\'').append("\nrrn='")
                .append(rrn).append('\'').append("\nfpanLast4Digits='").append(fpanLast4Digits).append('\'').append(
                "\nnetsBizDate='").append(netsBizDate).append('\'').append("\nnofRegDate='").append(nofRegDate)
                .append('\'').append("\nnofRegTime='").append(nofRegTime).append('\'').append("\nnofTid='").append(
                nofTid).append('\'').append("\nprocCode='").append(procCode).append('\'').append(
                "\ntokenDataEncryptedTlv='").append(maskListTLVString(getTokenDataEncryptedTlv())).append('\'')
                .append("\ntokenDataTlvSign='").append(tokenDataTlvSign).append('\'').append("\ndek='").append(maskKeyValue(dek))
                .append('\'').append("\nkcv='").append(maskKeyValue(kcv)).append('\'').append("\nwbkEncryptedDek3='").append(
                maskKeyValue(wbkEncryptedDek3)).append('\'').append("\nwbkEncryptedDek4='").append(maskKeyValue(wbkEncryptedDek4)).append('\'')
                .append("\nkcv3='").append(maskKeyValue(kcv3)).append('\'').append("\nkcv4='").append(maskKeyValue(kcv4)).append('\'').append(
                "\nwbkEncryptedTlv='").append(maskListTLVString(getWbkEncryptedTlv())).append('\'').append(
                "\nsdkTxnCounter='").append(sdkTxnCounter).append('\'').append("\nsdkMaxCounter='").append(
                sdkMaxCounter).append('\'').append("\n}").toString();
        return builder;
    }

    /**
     * Reports only whether a key value is present. Null stays null, so the dump shows null, and
     * any other value, even an empty string, becomes four asterisks, so neither the content nor
     * the length of the key reaches the output.
     */
    private static String maskKeyValue(String value) {
        return value == null ? null : "****";
    }

    /**
     * Passes the card only to the CardData constructor, so every field declared in this class
     * stays null or 0 until its setter is called.
     */
    public NOFCardData(AccountProvisioningCard card) {
        super(card);
    }

    public String getAid() {
        return aid;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getDek() {
        return dek;
    }

    public String getFpanLast4Digits() {
        return fpanLast4Digits;
    }

    public String getKcv() {
        return kcv;
    }

    public String getKcv3() {
        return kcv3;
    }

    public String getKcv4() {
        return kcv4;
    }

    /**
     * Builds a new MerchantInfo on every call from mid, aid, muid and uuid, in that argument
     * order. All four are Strings, so reordering them would swap identifiers without any compile
     * error.
     */
    public MerchantInfo getMerchantInfo() {
        return new MerchantInfo(mid, aid, muid, uuid);
    }

    public String getMid() {
        return mid;
    }

    public String getMuid() {
        return muid;
    }

    public String getNetsBizDate() {
        return netsBizDate;
    }

    public String getNofCardID() {
        return nofCardID;
    }

    public String getNofRegDate() {
        return nofRegDate;
    }

    public String getNofRegTime() {
        return nofRegTime;
    }

    public String getNofTid() {
        return nofTid;
    }

    public String getProcCode() {
        return procCode;
    }

    public String getRrn() {
        return rrn;
    }

    public int getSdkMaxCounter() {
        return sdkMaxCounter;
    }

    public int getSdkTxnCounter() {
        return sdkTxnCounter;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWbkEncryptedDek3() {
        return wbkEncryptedDek3;
    }

    public String getWbkEncryptedDek4() {
        return wbkEncryptedDek4;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDek(String dek) {
        this.dek = dek;
    }

    public void setFpanLast4Digits(String fpanLast4Digits) {
        this.fpanLast4Digits = fpanLast4Digits;
    }

    public void setKcv(String kcv) {
        this.kcv = kcv;
    }

    public void setKcv3(String kcv3) {
        this.kcv3 = kcv3;
    }

    public void setKcv4(String kcv4) {
        this.kcv4 = kcv4;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setNetsBizDate(String netsBizDate) {
        this.netsBizDate = netsBizDate;
    }

    public void setNofCardID(String nofCardID) {
        this.nofCardID = nofCardID;
    }

    public void setNofRegDate(String nofRegDate) {
        this.nofRegDate = nofRegDate;
    }

    public void setNofRegTime(String nofRegTime) {
        this.nofRegTime = nofRegTime;
    }

    public void setNofTid(String nofTid) {
        this.nofTid = nofTid;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setSdkMaxCounter(int sdkMaxCounter) {
        this.sdkMaxCounter = sdkMaxCounter;
    }

    public void setSdkTxnCounter(int sdkTxnCounter) {
        this.sdkTxnCounter = sdkTxnCounter;
    }

    /**
     * Stores the list as JSON text. A null list is written as the text null, which the getter
     * turns back into null, and an empty list becomes [] and reads back as an empty list.
     */
    public void setTokenDataEncryptedTlv(List<String> tokenDataEncryptedTlv) {
        this.tokenDataEncryptedTlv = new Gson().toJson(tokenDataEncryptedTlv);
    }

    /**
     * Uses the same JSON encoding as setTokenDataEncryptedTlv, including the null and empty-list
     * cases.
     */
    public void setTokenDataTlvSign(List<String> tokenDataTlvSign) {
        this.tokenDataTlvSign = new Gson().toJson(tokenDataTlvSign);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWbkEncryptedDek3(String wbkEncryptedDek3) {
        this.wbkEncryptedDek3 = wbkEncryptedDek3;
    }

    public void setWbkEncryptedDek4(String wbkEncryptedDek4) {
        this.wbkEncryptedDek4 = wbkEncryptedDek4;
    }

    /**
     * Uses the same JSON encoding as setTokenDataEncryptedTlv, including the null and empty-list
     * cases.
     */
    public void setWbkEncryptedTlv(List<String> wbkEncryptedTlv) {
        this.wbkEncryptedTlv = new Gson().toJson(wbkEncryptedTlv);
    }
}
