/*
 * Keeps one process-wide NetProxy in a static field for other code to read back, and forwards an
 * info-collection switch to AMapUtilCoreApi.
 */
package netproxy;

import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.amap.apis.utils.core.api.NetProxy;

public class NetProxyHolder {

    /**
     * Null until setProxy is first called; getProxy returns whatever value was set last.
     */
    public static NetProxy proxy;

    public static NetProxy getProxy() {
        return proxy;
    }

    /**
     * Forwards the flag unchanged to AMapUtilCoreApi.setCollectInfoEnable.
     */
    public static void setDebugEnabled( boolean enabled ) {
        AMapUtilCoreApi.setCollectInfoEnable( enabled );
    }

    public static void setProxy( NetProxy proxy ) {
        NetProxyHolder.proxy = proxy;
    }
}
