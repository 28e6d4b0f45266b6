/*
 * Sends HTTP requests through SecureHttpClient2.sendRequest. There is one pair of public entry
 * points per request kind, and each pair passes its own string from decodeString as the last
 * argument. In each pair, the variant without a timeout delegates with 15000, and the body-less
 * variants send an empty mac and a null header. When an OutOfMemoryError escapes the send, it is
 * written to SdkSession's shared database log if SdkSession is ready, and it is then rethrown as a
 * VGException. decodeKey and encodedStrings are static state shared by every call, and together
 * they give each call its decodeString arguments.
 */
package com.caldefen.android.secure.net;

import android.content.Context;

import com.caldefen.android.SdkSession;
import com.caldefen.android.SecureHttpClient2;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.vguard.VGException;

public class SecureHttpUrlConnection {

	/**
	 * Static and not final, and many decodeString arguments are derived from it by bit masks. For
	 * example, 50 & 0x5c is 16 and 50 & 0x5f is 18, so changing this value changes the string that
	 * each call produces.
	 */
	private static int decodeKey = 50;
	/**
	 * Serves two roles: decodeString reads it as running deltas, and calls also index it directly
	 * for numeric arguments. Inserting or removing an entry therefore shifts both the deltas and
	 * those arguments.
	 */
	private static final byte[] encodedStrings = {84, -125, 59, -26, -2, -17, 2, 2, -6, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11,
			6, -1, 1, 4, -11, 6, -1, 5, 1, 4, -11, 6, -1, 5, -20, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -2,
			15, 1, 7, -7, 15, -15, -1, 4, 1, -3, -4, 3, -5, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, 5, -1,
			-21, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -2, 15, -21, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17,
			-11, 6, -1, -3, -4, 3, 1, 7, -7, 15, -15, -6, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -1, 4, 1,
			-21, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -2, -17, 2, 2, 5, -1, -2, 0, 8, -8};
	
	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int lengthKey, int indexKey, int offset) {
		// The walk starts just before position 151 - indexKey, because idx is incremented before
		// each read. indexKey must keep every read inside the table, or the loop throws
		// ArrayIndexOutOfBoundsException.
		int idx = 151 - indexKey;
		int value = offset + 50;

		// The output length is 21 - lengthKey, so lengthKey must be below 21. At 21 the write to
		// slot 0 throws, and above 21 the array allocation throws NegativeArraySizeException.
		byte[] strarray = new byte[21 - lengthKey];
		int stridx = 0;

		while (true) {
			// The cast keeps only the low 8 bits, so the running sum may drift past the byte range
			// without error. For example, a value of 300 is stored as 44.
			strarray[stridx] = (byte) value;
			if (stridx == strarray.length - 1) {
				break;
			}
			idx++;
			stridx++;
			// Each later byte is the previous value plus the next table entry. With offset 30 the
			// first byte is 80, and a following step of -5 gives 75.
			value = value + encodedStrings[idx];
		}

		// The hibyte constructor maps each byte b to the char (b & 0xff), with no charset decoding
		// involved.
		String stringRet = new String(strarray, 0);
		// Interning returns the canonical String instance for this content.
		return stringRet.intern();
	}
	
	public static Response get_urlconnection(String host, String resource,  Context appContext, String ClientVer) throws VGException {
		try {
			// Applies the default 15000 ms timeout. The inner method's own catch block is not
			// covered by its try, so an OutOfMemoryError raised while it builds the log text
			// reaches this catch instead.
			return get_urlconnection(host, resource, appContext, ClientVer, 15000);
		} catch (OutOfMemoryError e) {
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}
	
	/*
	w/timeout
	*/
    public static Response get_urlconnection(String host, String resource,  Context appContext, String ClientVer,
			int timeout) throws VGException {
    	
		try {
			// This is the body-less form: it sends an empty mac, a null header and 0. The final
			// decoded argument is what separates this call from its sibling methods.
			return SecureHttpClient2.sendRequest(host, resource, "", null, appContext, ClientVer, 0, timeout, decodeString(decodeKey & 0x5f, 104, -encodedStrings[77]));
		} catch (OutOfMemoryError e) {
			// Both values are static session state and may still be null before the session is set
			// up. In that case nothing is logged, but the VGException is still thrown.
			DatabaseHandler dbHandler = SdkSession.databaseHandler;
			String hostName = SdkSession.hostName;
			// The decoded prefix is concatenated with the error's own message. If getMessage()
			// returns null, the concatenation appends the text "null" rather than failing.
			String errorMessage = decodeString(encodedStrings[23], encodedStrings[23] | 0x39, (encodedStrings[23] | 0x39) & 0xf7) + e.getMessage();
			if (dbHandler != null && hostName != null && errorMessage != null) {
				dbHandler.addLog(hostName, errorMessage, false);
			}
			// Only the decoded message is passed on; the OutOfMemoryError is not attached as a
			// cause.
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}   

	public static Response head_urlconnection(String host, String resource,  Context appContext, String ClientVer) throws VGException {
		try {
			// Delegates with the 15000 ms default, and has the same outer-catch behaviour as the
			// other wrappers without a timeout.
			return head_urlconnection(host, resource,  appContext, ClientVer, 15000);
		} catch (OutOfMemoryError e) {
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}
	
	/*
	w/timeout
	*/
    public static Response head_urlconnection(String host, String resource,  Context appContext, String ClientVer,
			int timeout) throws VGException {
    	
		try {
			// Same arguments as the sibling send calls, except for this method's own decoded final
			// argument.
			return SecureHttpClient2.sendRequest(host, resource, "", null, appContext, ClientVer, 0, timeout, decodeString(encodedStrings[18], decodeKey - 5, encodedStrings[9]));
		} catch (OutOfMemoryError e) {
			DatabaseHandler dbHandler = SdkSession.databaseHandler;
			String hostName = SdkSession.hostName;
			String errorMessage = decodeString(encodedStrings[60], 94, decodeKey + 4) + e.getMessage();
			if (dbHandler != null && hostName != null && errorMessage != null) {
				dbHandler.addLog(hostName, errorMessage, false);
			}
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}   
   
	public static Response options_urlconnection(String host, String resource,  Context appContext, String ClientVer) throws VGException {
		try {
			// Delegates with the 15000 ms default timeout.
			return options_urlconnection(host, resource,  appContext, ClientVer, 15000);
		} catch (OutOfMemoryError e) {
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}
	
	/*
	w/timeout
	*/
    public static Response options_urlconnection(String host, String resource,  Context appContext, String ClientVer,
			int timeout) throws VGException {
    	
		try {
			// The body-less send again, carrying its own decoded final argument.
			return SecureHttpClient2.sendRequest(host, resource, "", null, appContext, ClientVer, 0, timeout, decodeString(encodedStrings[49] - 1, 130, 29));
		} catch (OutOfMemoryError e) {
			DatabaseHandler dbHandler = SdkSession.databaseHandler;
			String hostName = SdkSession.hostName;
			String errorMessage = decodeString(encodedStrings[15], encodedStrings[15] | 0x7c, 61) + e.getMessage();
			if (dbHandler != null && hostName != null && errorMessage != null) {
				dbHandler.addLog(hostName, errorMessage, false);
			}
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}       

   
	public static Response delete_urlconnection(String host, String resource,  Context appContext, String ClientVer) throws VGException {
		try {
			// Delegates with the 15000 ms default timeout.
			return delete_urlconnection(host, resource,  appContext, ClientVer, 15000);
		} catch (OutOfMemoryError e) {
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}
	
	/*
	w/timeout
	*/
    public static Response delete_urlconnection(String host, String resource,  Context appContext, String ClientVer,
			int timeout) throws VGException {
    	
		try {
			// The body-less send, with an empty mac and a null header.
			return SecureHttpClient2.sendRequest(host, resource, "", null, appContext, ClientVer, 0, timeout, decodeString(encodedStrings[49], 102, decodeKey & 0x5f));
		} catch (OutOfMemoryError e) {
			DatabaseHandler dbHandler = SdkSession.databaseHandler;
			String hostName = SdkSession.hostName;
			String errorMessage = decodeString(encodedStrings[22], 42, decodeKey) + e.getMessage();
			if (dbHandler != null && hostName != null && errorMessage != null) {
				dbHandler.addLog(hostName, errorMessage, false);
			}
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}       
    
    
	public static Response trace_urlconnection(String host, String resource,  Context appContext, String ClientVer) throws VGException {
		try {
			// Delegates with the 15000 ms default timeout.
			return trace_urlconnection(host, resource,  appContext, ClientVer, 15000);
		} catch (OutOfMemoryError e) {
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}
	
	/*
	w/timeout
	*/
    public static Response trace_urlconnection(String host, String resource,  Context appContext, String ClientVer,
			int timeout) throws VGException {
    	
		try {
			// The body-less send with this method's own decoded final argument.
			return SecureHttpClient2.sendRequest(host, resource, "", null, appContext, ClientVer, 0, timeout, decodeString(decodeKey & 0x5c, encodedStrings[20], decodeKey & 0xef));
		} catch (OutOfMemoryError e) {
			DatabaseHandler dbHandler = SdkSession.databaseHandler;
			String hostName = SdkSession.hostName;
			String errorMessage = decodeString(encodedStrings[6], 148, 66) + e.getMessage();
			if (dbHandler != null && hostName != null && errorMessage != null) {
				dbHandler.addLog(hostName, errorMessage, false);
			}
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}       
    
    
	public static Response post_urlconnection(String host, String resource, String mac, String headerMessage,  Context appContext, String ClientVer) throws VGException {
		try {
			// Delegates with 15000 ms, forwarding mac and headerMessage unchanged.
			return post_urlconnection(host, resource, mac, headerMessage,  appContext, ClientVer, 15000);
		} catch (OutOfMemoryError e) {
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}
	
	/*
	w/timeout
	*/
    public static Response post_urlconnection(String host, String resource, String mac, String headerMessage,  Context appContext, String ClientVer,
			int timeout) throws VGException {
    	
		try {
			// Unlike the body-less methods, this one forwards the caller's mac and headerMessage
			// into sendRequest.
			return SecureHttpClient2.sendRequest(host, resource, mac, headerMessage, appContext, ClientVer, 0, timeout, decodeString(encodedStrings[18], 97, 30));
		} catch (OutOfMemoryError e) {
			DatabaseHandler dbHandler = SdkSession.databaseHandler;
			String hostName = SdkSession.hostName;
			String errorMessage = decodeString(encodedStrings[60], encodedStrings[60] | 0x14, decodeKey | 0xc) + e.getMessage();
			if (dbHandler != null && hostName != null && errorMessage != null) {
				dbHandler.addLog(hostName, errorMessage, false);
			}
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}   
    
	public static Response put_urlconnection(String host, String resource, String mac, String headerMessage,  Context appContext, String ClientVer) throws VGException {
		try {
			// Delegates with 15000 ms to the String-header overload that takes a timeout.
			return put_urlconnection(host, resource, mac, headerMessage,  appContext, ClientVer, 15000);
		} catch (OutOfMemoryError e) {
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}
	
	/*
	w/timeout
	*/
    public static Response put_urlconnection(String host, String resource, String mac, String headerMessage,  Context appContext, String ClientVer,
			int timeout) throws VGException {
    	
		try {
			// Its decodeString arguments are identical to those of the byte[] put overload, so
			// both put forms send the same final string.
			return SecureHttpClient2.sendRequest(host, resource, mac, headerMessage, appContext, ClientVer, 0, timeout, decodeString(decodeKey & 0x5f, encodedStrings[6], encodedStrings[6] | 0x1c));
		} catch (OutOfMemoryError e) {
			DatabaseHandler dbHandler = SdkSession.databaseHandler;
			String hostName = SdkSession.hostName;
			String errorMessage = decodeString(encodedStrings[23], encodedStrings[23] | 0x49, (decodeKey | 0xc)) + e.getMessage();
			if (dbHandler != null && hostName != null && errorMessage != null) {
				dbHandler.addLog(hostName, errorMessage, false);
			}
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}

	public static Response postUrlConnectionForTI(String host, String resource,
            String mac, String headerMessage, Context appContext, String clientVer) throws VGException {
        try {
            // Has no timeout parameter; 15000 ms is fixed here. Its decodeString arguments for the
            // send, the log text and the exception all match post_urlconnection's, because
            // decodeKey | 12 equals decodeKey | 0xc and 92 equals 0x5c.
            return SecureHttpClient2.sendRequest(host, resource, mac, headerMessage, appContext, clientVer, 0, 15000, decodeString(encodedStrings[18], 97, 30));
        } catch (OutOfMemoryError e) {
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            String hostName = SdkSession.hostName;
            String message = decodeString(encodedStrings[60], encodedStrings[60] | 0x14, (decodeKey | 12)) + e.getMessage();
            if (!(databaseHandler == null || hostName == null || message == null)) {
                databaseHandler.addLog(hostName, message, false);
            }
            throw new VGException(decodeString(decodeKey & 92, encodedStrings[15], encodedStrings[15]));
        }
    }

	/**
	 * Accepts the header as a byte[] and hands it to the byte[] form of sendRequest.
	 */
	public static Response put_urlconnection(String host, String resource, String mac, byte[] headerMessageByteArray,  Context appContext, String ClientVer, int timeout) throws VGException {
		try {
			return SecureHttpClient2.sendRequest(host, resource, mac, headerMessageByteArray, appContext, ClientVer, 0, timeout, decodeString(decodeKey & 0x5f, encodedStrings[6], encodedStrings[6] | 0x1c));
		} catch (OutOfMemoryError e) {
			DatabaseHandler dbHandler = SdkSession.databaseHandler;
			String hostName = SdkSession.hostName;
			String errorMessage = decodeString(encodedStrings[23], encodedStrings[23] | 0x49, (decodeKey | 0xc)) + e.getMessage();
			if (dbHandler != null && hostName != null && errorMessage != null) {
				dbHandler.addLog(hostName, errorMessage, false);
			}
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}
	}
    
    public static Response put_urlconnection(String host, String resource, String mac, byte[] headerMessageByteArray,  Context appContext, String ClientVer) throws VGException {
		try {
			// Delegates with the 15000 ms default to the byte[] overload above.
			return put_urlconnection(host, resource, mac, headerMessageByteArray,  appContext, ClientVer, 15000);
		} catch (OutOfMemoryError e) {
			throw new VGException(decodeString(decodeKey & 0x5c, encodedStrings[15], encodedStrings[15]));
		}	
	}
}
