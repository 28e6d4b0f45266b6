// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage): not served by any registry.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
