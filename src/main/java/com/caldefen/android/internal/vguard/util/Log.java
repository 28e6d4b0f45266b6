/*
 * Provides the same static d, e, i, v, w and wtf overloads as android.util.Log, so calls written
 * against that API compile unchanged here. Every argument, including null, is ignored and nothing
 * is written anywhere.
 */
package com.caldefen.android.internal.vguard.util;

/**
 * 
 * No-op stand-in for the Android Log class; every method returns -1.
 *
 */
@SuppressWarnings("unused")
public class Log {

	/**
	 * The private constructor prevents instantiation, so only the static methods are reachable.
	 */
	private Log() {
	}

	/**
	 * android.util.Log returns the number of bytes written. These methods return -1 instead, so a
	 * caller that checks the result always sees a negative value.
	 */
	public static int d(String tag, String msg) {
		return -1;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return -1;
	}

	public static int e(String tag, String msg) {
		return -1;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return -1;
	}

	public static int i(String tag, String msg) {
		return -1;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return -1;
	}

	public static int v(String tag, String msg) {
		return -1;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return -1;
	}

	public static int w(String tag, String msg) {
		return -1;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return -1;
	}

	public static int w(String tag, Throwable tr) {
		return -1;
	}

	public static int wtf(String tag, String msg) {
		return -1;
	}

	public static int wtf(String tag, String msg, Throwable tr) {
		return -1;
	}

	public static int wtf(String tag, Throwable tr) {
		return -1;
	}
}
