/*
 * JSON conversion contract (object to string, string to object or to a typed list) plus a lazily
 * created singleton holder that builds JsonServiceImpl instances.
 */
package com.aldano.component.componentlib.service;

import services.JsonServiceImpl;

import java.util.List;

public interface JsonService {

    String toJsonString(Object object);

    <T> T parseObject(String text, Class<T> tClz);

    <L> List<L> parseArray(String text, Class<L> lClz);

    class JsonServiceHolder {
        public static JsonServiceHolder mInstance;

        /**
         * Creates the holder on the first call; later calls return the same mInstance.
         */
        public static JsonServiceHolder getInstance() {
            if (mInstance == null) {
                mInstance = new JsonServiceHolder();
            }
            return mInstance;
        }

        /**
         * Each call returns a separate JsonServiceImpl, so callers that want one shared instance
         * must keep it themselves.
         */
        public JsonService createService() {
            return new JsonServiceImpl();
        }

    }
}
