package com.alipay.mobile.network.ccdn.api;

/**
 * app信息
 */
public class AppInfo {
    /**
     * appId
     */
    public String appId;

    /**
     * 类型 {@link AppType}
     */
    public int type;

    /**
     * 版本号
     */
    public String version;

    /**
     * app 下载url
     */
    public String pkgUrl;

    /**
     * Carried as given; no format is checked or parsed in this class.
     */
    public String patchInfo;
}
