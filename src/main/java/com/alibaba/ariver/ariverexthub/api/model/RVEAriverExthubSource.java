/*
 * Lists the host apps the hub can run under, plus DEFAULT.
 */
package com.alibaba.ariver.ariverexthub.api.model;

public enum RVEAriverExthubSource {

    /**
     * 支付宝
     */
    ALIPAY,
    /**
     * 淘宝
     */
    TAOBAO,
    /**
     * UC浏览器
     */
    UC,
    /**
     * 默认
     */
    DEFAULT

}
