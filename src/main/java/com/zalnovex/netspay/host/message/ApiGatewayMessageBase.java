/*
 * Holds the header fields shared by the API gateway messages as plain strings, which Gson writes
 * and reads by reflection, while the subclasses add their own fields or a toString label. Every
 * field carries @Expose, which has an effect only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; it then marks the field for both serialization and
 * parsing. A field without @SerializedName uses its Java name as its JSON key under Gson's default
 * naming policy, which is why these fields keep snake_case names. No accessor checks its value, so
 * null passes straight through.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-arg one lets Gson create instances of this class
 * and of the request subclasses with every field starting as null.
 */
public class ApiGatewayMessageBase {

    @Expose
    private String message_type;

    @Expose
    private String condition_code;

    @Expose
    private String transaction_time;

    @Expose
    private String transaction_date;

    @Expose
    private String retrieval_ref;


    @Expose
    private String posting_date;

    @Expose
    private String host_tid;

    @Expose
    private String host_mid;

    @Expose
    private String uuid;


    /**
     * The explicit name repeats the field name, so the key stays SDK_counter even if Gson is given
     * a naming policy that would rewrite field names; none of the other fields are pinned this
     * way.
     */
    @Expose
    @SerializedName("SDK_counter")
    private String SDK_counter;

    @Expose
    private String stan;

    @Expose
    private String table_data;

    /**
     * Renders each field in declaration order as name='value'; StringBuilder.append prints an
     * unset field as the text null rather than failing.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiGatewayMessageBase{")
                .append("message_type='")
                .append(message_type)
                .append('\'')
                .append(", condition_code='")
                .append(condition_code)
                .append('\'')
                .append(", transaction_time='")
                .append(transaction_time)
                .append('\'')
                .append(", transaction_date='")
                .append(transaction_date)
                .append('\'')
                .append(", retrieval_ref='")
                .append(retrieval_ref)
                .append('\'')
                .append(", posting_date='")
                .append(posting_date)
                .append('\'')
                .append(", host_tid='")
                .append(host_tid)
                .append('\'')
                .append(", host_mid='")
                .append(host_mid)
                .append('\'')
                .append(", uuid='")
                .append(uuid)
                .append('\'')
                .append(", SDK_counter='")
                .append(SDK_counter)
                .append('\'')
                .append(", stan='")
                .append(stan)
                .append('\'')
                .append(", table_data='")
                .append(table_data)
                .append('\'')
                .append('}');

        return sb.toString();
    }
    public String getCondition_code() {
        return condition_code;
    }

    public String getHost_mid() {
        return host_mid;
    }

    public String getHost_tid() {
        return host_tid;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getPosting_date() {
        return posting_date;
    }

    public String getRetrieval_ref() {
        return retrieval_ref;
    }

    public String getSDK_counter() {
        return SDK_counter;
    }

    public String getStan() {
        return stan;
    }

    public String getTable_data() {
        return table_data;
    }

    public String getTransaction_date() {
        return transaction_date;
    }

    public String getTransaction_time() {
        return transaction_time;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Setters store the reference as given, with no trimming or format check, so the JSON carries
     * exactly what the caller set.
     */
    public void setCondition_code(String condition_code) {
        this.condition_code = condition_code;
    }

    public void setHost_mid(String host_mid) {
        this.host_mid = host_mid;
    }

    public void setHost_tid(String host_tid) {
        this.host_tid = host_tid;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setPosting_date(String posting_date) {
        this.posting_date = posting_date;
    }

    public void setRetrieval_ref(String retrieval_ref) {
        this.retrieval_ref = retrieval_ref;
    }

    public void setSDK_counter(String SDK_counter) {
        this.SDK_counter = SDK_counter;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setTable_data(String table_data) {
        this.table_data = table_data;
    }

    public void setTransaction_date(String transaction_date) {
        this.transaction_date = transaction_date;
    }

    public void setTransaction_time(String transaction_time) {
        this.transaction_time = transaction_time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
