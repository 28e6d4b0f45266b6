/*
 * Autowiring contract with a lazily created singleton holder that builds AutowiredServiceImpl
 * instances.
 */
package com.aldano.component.componentlib.service;

import services.AutowiredServiceImpl;

public interface AutowiredService {

    /**
     * Interface constant, implicitly public static final and fixed at true.
     */
    boolean AUTOWIRE_ENABLED = true;

    void autowire(Object instance);

    class AutowiredServiceHolder {
        public static AutowiredServiceHolder mInstance;

        /**
         * Creates the holder on the first call; later calls return the same mInstance.
         */
        public static AutowiredServiceHolder getInstance() {
            if (mInstance == null) {
                mInstance = new AutowiredServiceHolder();
            }
            return mInstance;
        }

        /**
         * Returns a new AutowiredServiceImpl on every call, because the holder does not cache the
         * service.
         */
        public AutowiredService createService() {
            return new AutowiredServiceImpl();
        }
    }
}
