// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.griver.base.common.monitor;

import android.util.Log;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.HashMap;
import java.util.Map;

public class MonitorMap {

    public static class Builder {
        private final Map<String, String> map = new HashMap<>();

        public Builder appId(String appId) {
            map.put("appId", appId);
            return this;
        }

        public Builder version(AppModel appModel) {
            return this;
        }

        public Builder needAsynAppType(boolean needAsynAppType) {
            map.put("needAsynAppType", String.valueOf(needAsynAppType));
            return this;
        }

        public Builder exception(Throwable e) {
            map.put("exception", Log.getStackTraceString(e));
            return this;
        }

        public Builder workerType(String workerType) {
            map.put("workerType", workerType);
            return this;
        }

        public Builder message(String message) {
            map.put("message", message);
            return this;
        }

        public Map<String, String> build() {
            return map;
        }
    }
}
