// Stand-in for the mini-program container SDK (IAP Connect); not served by any registry.
package com.iap.ac.android.biz.common.model;

public enum InitErrorCode {
    PARAM_ILLEGAL
}
