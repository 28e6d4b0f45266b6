// Stand-in for Huawei Push Kit (com.huawei.hms.push.RemoteMessage): not served by any registry.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }
}
