// Stand-in for the Xiaomi push SDK (com.xiaomi.channel.commonutils.android.Region): not served by any registry.
package com.xiaomi.channel.commonutils.android;

public enum Region {
    China, Global, Europe, Russia, India
}
