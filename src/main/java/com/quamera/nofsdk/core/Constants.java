/*
 * Holds the shared constant ZERO, which is assigned once when the class loads.
 */
package com.quamera.nofsdk.core;

import java.util.HashMap;

public final class Constants {
	public static final int ZERO;

	static {
		ZERO = 0;
		new HashMap();
		System.currentTimeMillis();
	}
}
