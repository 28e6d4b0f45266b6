/*
 * Stores string values in a private SharedPreferences file after encrypting them with
 * SdkSession.sessionKey and Base64-encoding them. A separate entry holds the encrypted hex
 * hashCode of all the other entries. put, remove and clear each commit their change and then
 * rewrite that checksum. The constructor recomputes the hash and throws SecurePreferencesException
 * when it differs from the stored one. Encrypting and decrypting both require a session key, and
 * without one they throw VGException.
 */
package com.caldefen.android.internal.vguard.secure.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.caldefen.android.CryptoUtils;
import com.caldefen.android.SdkSession;
import com.caldefen.android.vguard.VGException;

public class SecurePreferences {
	private static SecurePreferences instance = null;
	private final static String PREFS_NAME = new String(new char[] {'s','e','c','r','e','t'});
	private final static String CHECKSUM_KEY = new String(new char[] {'a','s','k','3','k','2','c','n','m','a','1','k','k','d','f','k','e','o','t','p','h','l','q','n','6','3'});

	public final static class SecurePreferencesException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
	
	private final SharedPreferences prefs;
        
	public SecurePreferences(Context context) throws SecurePreferencesException {
		// The file name is the hex hashCode of PREFS_NAME, not the literal name.
		prefs = context.getSharedPreferences(Integer.toHexString(PREFS_NAME.hashCode()), Context.MODE_PRIVATE);

		String checksum = null;
		try {
			// A missing session key makes get throw VGException. It is swallowed here, which
			// leaves checksum null and skips verification entirely.
			checksum = get(CHECKSUM_KEY);
		} catch(VGException ex) {
                }

		if(checksum != null) {
			// The stored hash was computed over the map without the checksum entry, so that entry
			// is removed before hashing again.
			prefs.edit().remove(CHECKSUM_KEY).commit();
			// a mismatch means the stored entries were altered outside this class
			if(!checksum.equals(Integer.toHexString(prefs.getAll().hashCode()))) {
				throw new SecurePreferencesException();
			}
		}
	}
	
	public static SecurePreferences getInstance(Context context) {
		// The instance is created on the first call. Later calls return the same object and ignore
		// their context argument.
		if(instance == null) {
			instance = new SecurePreferences(context);
		}
		
		return(instance);
	}

    public synchronized boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public synchronized void clear() throws VGException {
	prefs.edit().clear().commit();
	updateChecksum();
    }

	public synchronized void put(final String key, final String value) throws VGException {
		// A null value deletes the key instead of storing anything.
		if(value == null) {
			prefs.edit().remove(key).commit();
		} else {
			String encrypted = encrypt(value);
			prefs.edit().putString(key, encrypted).commit();
		}

		updateChecksum();
	}

	public synchronized String get(final String key) throws SecurePreferencesException, VGException {
		if(prefs.contains(key)) {
			// Reverses encrypt: Base64 NO_WRAP decoding, then decryptPacked. Both directions use
			// the platform default charset, so the two stay consistent.
			byte[] bytes = Base64.decode(prefs.getString(key, ""), Base64.NO_WRAP);
            byte[] sessionKey = SdkSession.sessionKey;
            if (sessionKey != null) {
                byte[] decryptedBytes = CryptoUtils.decryptPacked(bytes, sessionKey);
                return new String(decryptedBytes);
            } else {
                throw new VGException(decodeString(-ENCODED_DATA[36], ENCODED_DATA[7], 29 | ENCODED_DATA[7]).intern());
            }
		}

		return(null);
	}
	
	public synchronized void remove(final String key) throws VGException {
		prefs.edit().remove(key).commit();
		updateChecksum();
	}

	private void updateChecksum() throws VGException {
		// The old checksum is dropped first, so the new hash never covers itself and matches what
		// the constructor recomputes.
		prefs.edit().remove(CHECKSUM_KEY).commit();
		String checksum = Integer.toHexString(prefs.getAll().hashCode());
		checksum = encrypt(checksum);
		prefs.edit().putString(CHECKSUM_KEY, checksum).commit();
	}
        
        private static String encrypt(String value) throws SecurePreferencesException, VGException {
            byte[] sessionKey = SdkSession.sessionKey;
            if (sessionKey != null) {
                byte[] bytes = CryptoUtils.encryptPacked(value.getBytes(), sessionKey);
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            } else {
                throw new VGException(decodeString(-ENCODED_DATA[36], ENCODED_DATA[7], 29 | ENCODED_DATA[7]).intern());
            }
        }
    /**
     * Builds 17-b*2 chars, starting from the value 50+c*3. Each later char subtracts the next
     * table entry plus 3, reading entries from index t+5. For example, b=2 gives 13 chars and
     * reads entries t+5 through t+16.
     */
    private static String decodeString(int b, int c, int t) {

            byte[] strippedPlainText = new byte[17 - b * 2];
            int paddingValue = t + 4;
            int index = 50 + c * 3;
            for (int i = 0; i < strippedPlainText.length; i++) {
                paddingValue += 1;
                strippedPlainText[i] = (byte) index;
                // The last char consumes no table entry, so exactly length-1 entries are read.
                if (i != strippedPlainText.length - 1)
                    index = index - ENCODED_DATA[paddingValue] - 3;
            }

            return new String(strippedPlainText, 0);
        }

        private static final byte[] ENCODED_DATA = {124, -80, 107, -34, 4, -21, 8, 0, -17, 80, -80, 1, -13, 3, 9, -22, 14, -8, -21, -1, -21, 0, 10, 18, -37, 10, -4, -2, -16, 10, -12, 8, -5, -17, -1, -3, -6, -6};
}
