// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.ariver.app.api;

public interface App {
    String getAppId();

    <T> T getData(Class<T> type);
}
