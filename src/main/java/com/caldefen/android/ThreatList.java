/*
 * Gson wrapper holding a raw, untyped list of threats under the exposed threats key.
 */
package com.caldefen.android;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ThreatList {
    @Expose
    @SerializedName("threats")
    public List threats;

    public ThreatList() {
    }
}
