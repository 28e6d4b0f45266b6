/*
 * Contract for starting a place selection, either plain or on a map, with a listener for the
 * picked result that can also be stored and read back later.
 */
package com.alipay.mobile.beehive.poiselect.service;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alipay.mobile.beehive.poiselect.api.OnPoiSelectedListener;

public interface PoiSelectService extends Proxiable {

    void startPoiSelect(Bundle param, OnPoiSelectedListener listener);

    void startMapPoiSelect(Bundle param, OnPoiSelectedListener listener);

    OnPoiSelectedListener getPoiSelectListener();

    void setPoilistener(OnPoiSelectedListener listener);
}
