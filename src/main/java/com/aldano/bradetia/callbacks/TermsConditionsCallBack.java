/*
 * Lets a listener handle confirm and group-buy clicks, each with deals id and bundle.
 */
package com.aldano.bradetia.callbacks;

import android.os.Bundle;

/**
 * 勾选点击回调
 */
public interface TermsConditionsCallBack {

    void onTermsConditionConfirmClick(String dealsId, Bundle bundle);

    void onGroupBuyClick(String dealsId, Bundle bundle);
}
