package com.quamera.nofsdk.core;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.security.Key;
import java.util.concurrent.TimeUnit;

public final class KeyCache2 {
	public static LoadingCache<String, Key> keyCache = null;

	static {
		keyCache = CacheBuilder.newBuilder().maximumSize(20)
				.expireAfterWrite(300, TimeUnit.SECONDS)
				.removalListener(new RemovalListener<String, Key>() {
					public final void onRemoval(
							RemovalNotification<String, Key> removal) {
						if (removal.getCause() == RemovalCause.EXPIRED) {
							@SuppressWarnings("unused")
							Key key = (Key) removal.getValue();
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
}
