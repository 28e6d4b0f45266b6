/*
 * Holds two static Guava loading caches keyed by strings, one of DekHolder entries and one of Key
 * objects. Each is capped at 20 entries and expires an entry 300 seconds after it is written. Both
 * loaders return null, which Guava rejects, so a value can only be read after it has been put into
 * the cache directly; getEntry turns that failure into null. When a DekHolder entry expires, its
 * listener blanks the key material it holds.
 */
package com.quamera.nofsdk.core;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.security.Key;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class KeyCache {

    /**
     * Built with new String, so it is a distinct object from the interned literal, and locking on
     * it does not share a monitor with code that uses the same text.
     */
    public static final String lock = new String("KeyCache.lock");
    public static LoadingCache<String, DekHolder> cache = null;
    public static LoadingCache<String, Key> keyCache = null;

    static {
        cache = CacheBuilder.newBuilder().maximumSize(20)
                .expireAfterWrite(300, TimeUnit.SECONDS)
                .removalListener(new RemovalListener<String, DekHolder>() {
                    public void onRemoval(
                            RemovalNotification<String, DekHolder> removal) {
                        // Only EXPIRED removals clear the holder; entries evicted for size,
                        // replaced or invalidated keep their key and kcv. Guava carries out expiry
                        // during later cache operations, so this runs on some later access rather
                        // than exactly at the 300-second mark.
                        if (removal.getCause() == RemovalCause.EXPIRED) {
                            DekHolder dh = removal.getValue();
                            Key key = dh.key;
                            if (key != null) {
                                try {
                                    // Fills the array returned by getEncoded with zeros; an
                                    // exception is logged only when it has a message, and the
                                    // fields are cleared either way.
                                    Arrays.fill(key.getEncoded(), (byte) 0);
                                } catch (Exception e) {
                                    String m = e.getMessage();
                                    if (m != null) {
                                        Logger2.logDebug("com.quamera.nofsdk.o.d0",m);
                                    }
                                }
                                dh.key = null;
                                dh.kcv = null;
                            }
                        }
                    }
                }).build(new CacheLoader<String, DekHolder>() {
                    public DekHolder load(String k) throws Exception {
                        return null;
                    }
                });

    }

    static {
        keyCache = CacheBuilder.newBuilder().maximumSize(20)
                .expireAfterWrite(300, TimeUnit.SECONDS)
                .removalListener(new RemovalListener<String, Key>() {
                    public final void onRemoval(
                            RemovalNotification<String, Key> removal) {
                        if (removal.getCause() == RemovalCause.EXPIRED) {
                            @SuppressWarnings("unused")
                            Key key = removal.getValue();
                        }

                    }
                })
                .build(new CacheLoader<String, Key>() {
                    public final Key load(final String tagNumber) throws Exception {
                        @SuppressWarnings("unused")
                        String keyHash = tagNumber;

                        Key key = null;


                        return key;
                    }
                });
    }



    /**
     * Returns the cached holder, or null for any key not present, because the loader's null result
     * makes get throw and that exception is caught here.
     */
    public static DekHolder getEntry(final String userName) {
        try {
            return cache.get(userName);
        } catch (Exception e) {
            return null;
        }
    }

}
