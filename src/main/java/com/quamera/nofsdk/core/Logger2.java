/*
 * Static logging front end over android.util.Log that writes only while debugEnabled is true,
 * which it is not by default. Each call that logs also calls onLog on every registered listener
 * that is still reachable. The listeners are stored as WeakReference entries and get no message
 * content.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** 
 * Our Logger.
 */
public final class Logger2 {

	/** Our listener for log events. */
	public interface LogListener {
		
		public void onLog();
	}

	// ------------------------------

	public static boolean debugEnabled;

	/** our listeners */
	public static ArrayList listeners;

	static {
		new HashMap();
		System.currentTimeMillis();
		debugEnabled = false;
		listeners = new ArrayList();
	}

	/** Logs at debug level. */
	public final static void logDebug(final String componentID, final String log) {
		if (debugEnabled) {
			Log.d("NOF_SDK " + componentID, log);
			notifyListeners();
		}
	}

	public final static void logWarning(final String componentID, final String log) {
		final String _componentID = Strings2.concat("NOF_SDK ", componentID);
		if (debugEnabled) {
			Log.w(_componentID, log);
			notifyListeners();
		}
	}

	public final static void logError(final String componentID, final String log) {
		final String _componentID = Strings2.concat("NOF_SDK ", componentID);
		if (debugEnabled) {
			Log.e(_componentID, log);
			notifyListeners();
		}
	}

	public final static void logErrorWithThrowable(final String componentID,
			final String log, final Exception e) {
		final String _componentID = Strings2.concat("NOF_SDK ", componentID);
		if (debugEnabled) {
			// The prefix is added twice, so the tag comes out as NOF_SDK NOF_SDK followed by the
			// component ID. The same happens in logException.
			Log.e("NOF_SDK " + _componentID, log, e);
			notifyListeners();
		}
	}

	public final static void logException(final String componentID, final Exception e) {
		final String _componentID = Strings2.concat("NOF_SDK ", componentID);
		if (debugEnabled) {
			Log.e(Strings2.concat("NOF_SDK ", _componentID), e.getMessage(), e);
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				Reference listener = (WeakReference) iterator.next();
				if (listener != null && listener.get() != null) {
					LogListener logListener = (LogListener) listener.get();
					e.getMessage();
					logListener.onLog();
				}
			}
		}
	}

	/** Tells every registered listener that has not been collected yet. */
	private static void notifyListeners() {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			Reference listener = (WeakReference) iterator.next();
			if (listener != null && listener.get() != null) {
				((LogListener) listener.get()).onLog();
			}
		}
	}
}
