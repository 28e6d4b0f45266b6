package com.caldefen.android;

import android.content.Context;

/**
 * Build restriction configurations
 * <p>
 * <p>E.g.</p>
 * <pre>
 * RestrictionConfig restrictionConfig =
 *       new ScanConfigBuilder(context)
 *            .setScanMode(mode)
 *            .setDebug(true)
 *            .setAppId(this.getPackageName())
 *            .setTimeout(0)
 *            .setTag("MyApp").build();
 * </pre>
 */
public class ScanConfigBuilder {
    /**
     * Held as given; the builder stores it unchanged.
     */
    public final Context context;
    /**
     * Defaults hold when a setter is not called: mode 0, empty tag and id, timeout 0.
     */
    public int scanMode = 0;
    public String tag = "";
    public String appId = "";
    public boolean debug;
    public int timeout = 0;

    public ScanConfigBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new config from the current builder values; the builder stays reusable.
     */
    public RestrictionConfig build() {
        return new RestrictionConfig(this);
    }

    /**
     * Sets restriction mode
     *
     * @param mode int
     * @return The builder to facilitate chaining
     */
    public ScanConfigBuilder setScanMode(int mode) {
        this.scanMode = mode;
        return this;
    }

    /**
     * Sets tag
     *
     * @param tag String
     * @return The builder to facilitate chaining
     */
    public ScanConfigBuilder setTag(String tag) {
        // Stored as given; null is not replaced by the empty default.
        this.tag = tag;
        return this;
    }

    /**
     * Sets app ID
     *
     * @param appId String
     * @return The builder to facilitate chaining
     */
    public ScanConfigBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Sets debug mode
     *
     * @return The builder to facilitate chaining
     */
    public ScanConfigBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Sets timeout
     *
     * @return The builder to facilitate chaining
     */
    public ScanConfigBuilder setTimeout(int timeout) {
        // Stored without range checks; the zero default is kept unless set.
        this.timeout = timeout;
        return this;
    }
}
