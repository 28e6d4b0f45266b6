package netproxy;

import com.amap.api.col._3sl.ik_2;
import com.amap.apis.utils.core.api.NetProxy;

public class NetProxyHolder {

    /**
     * A single shared proxy, null until setProxy runs; getProxy can return null.
     */
    public static NetProxy proxy;

    public static NetProxy getProxy() {
        return proxy;
    }

    /**
     * Forwards the flag unchanged to ik_2.t.
     */
    public static void setDebugEnabled( boolean b ) {
        ik_2.t( b );
    }

    public static void setProxy( NetProxy proxy ) {
        NetProxyHolder.proxy = proxy;
    }
}
