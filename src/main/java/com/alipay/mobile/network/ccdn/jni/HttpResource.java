/*
 * Holds one HTTP response keyed by its URL: raw header bytes, body bytes, etag and last-modified
 * values, timing values, an expired flag and an origin code. The constructor sets only the URL;
 * init fills the rest in one step, and the header map is parsed lazily from the raw header bytes.
 */
package com.alipay.mobile.network.ccdn.jni;

import com.alipay.mobile.network.ccdn.storage.HttpCacheController;

import java.util.Map;

public class HttpResource {

    private String url;
    private Map<String, String> headers;
    private byte[] header;
    private byte[] content;
    private String etag;
    private String lastModified;
    private long timestamp;
    private long maxAge;
    /**
     * Stored as given; it is not recomputed from timestamp and maxAge.
     */
    private boolean expired;
    private int origin;

    public HttpResource(String url) {
        this.url = url;
    }

    private void init(byte[] header, byte[] content, String etag, String lastModified,
                      long timestamp, long maxAge, boolean expired, int origin) {
        this.header = header;
        this.content = content;
        this.etag = etag;
        this.lastModified = lastModified;
        this.timestamp = timestamp;
        this.maxAge = maxAge;
        this.expired = expired;
        this.origin = origin;
    }

    /**
     * Parses the header bytes through HttpCacheController only on first use and caches the map.
     * Any failure, including a null header array, is swallowed and leaves headers null, so the
     * call returns null and parsing is tried again on the next call.
     */
    public Map<String, String> getHttpHeaders() {
        if (headers == null) {
            try {
                headers = HttpCacheController.deserializeHttpHeader(header, 0, header.length);
            } catch (Throwable ex) {
                // no handle
            }
        }
        return headers;
    }

    public byte[] getContent() {
        return content;
    }

    public String getEtag() {
        return etag;
    }

    public byte[] getHeader() {
        return header;
    }

    public String getLastModified() {
        return lastModified;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public int getOrigin() {
        return origin;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExpired() {
        return expired;
    }
}
