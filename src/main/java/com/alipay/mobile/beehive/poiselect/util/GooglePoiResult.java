/*
 * Serializable holder for one page of place search results, with the result items, a status string
 * and a token for fetching the next page; plain getters and setters expose each field and add no
 * logic of their own.
 */
package com.alipay.mobile.beehive.poiselect.util;

import java.io.Serializable;
import java.util.List;

public class GooglePoiResult implements Serializable {
    public String next_page_token;
    public List<GooglePoiItem> results;
    public String status;

    public String getNext_page_token() {
        return this.next_page_token;
    }

    public List<GooglePoiItem> getResults() {
        return this.results;
    }

    public String getStatus() {
        return this.status;
    }

    public void setNext_page_token(String nextPageToken) {
        this.next_page_token = nextPageToken;
    }

    public void setResults(List<GooglePoiItem> results) {
        this.results = results;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
