// Stand-in for the mini-program container SDK; not served by any registry.
package com.alipay.mobile.beehive.poiselect.api;

public interface OnPoiSelectedListener {
}
