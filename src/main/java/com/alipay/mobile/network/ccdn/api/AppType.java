package com.alipay.mobile.network.ccdn.api;

/**
 * app类型
 */
public enum AppType {
    /**
     * for mini program
     */
    TYPE_APP(1),

    /**
     * for plugin
     */
    TYPE_PLUGIN(2),

    /**
     * for h5app
     */
    TYPE_H5_APP(3);

    /**
     * Numeric code kept in AppInfo.type, which stores the int rather than the enum.
     */
    private final int mValue;

    AppType(int value) {
        this.mValue = value;
    }

    /**
     * Returns the code fixed in the constant list: 1, 2 or 3.
     */
    public final int value() {
        return mValue;
    }
}
