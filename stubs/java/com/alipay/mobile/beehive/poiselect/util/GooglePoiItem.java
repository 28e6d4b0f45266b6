// Stand-in for the mini-program container SDK; not served by any registry.
package com.alipay.mobile.beehive.poiselect.util;

import java.io.Serializable;

public class GooglePoiItem implements Serializable {
}
