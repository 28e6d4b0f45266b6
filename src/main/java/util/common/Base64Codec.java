/*
 * Converts bytes to Base64 text and back, either in standard form with '=' padding or, when url is
 * true, with '-' and '_' and no padding. Character mapping does not branch on the byte: isGreater,
 * isLess and isEqual yield 0 or 1 flags, and select uses a flag as a mask. decode accepts both
 * alphabets at once and skips every other character, padding included.
 */
package util.common;

public final class Base64Codec {

	public static byte[] decode(String s) {
		if (s == null || s.isEmpty()) {
			return new byte[0];
		}

		final byte[] buf;
		byte[] data = s.getBytes(Charsets.CHARSET);
		// Upper bound of six bits per character, e.g. 4 characters give 3 bytes; skipped
		// characters leave spare room, which is trimmed at the end.
		byte[] output = new byte[toIntExact((long) data.length * 6 >> 3)];

		int end = data.length;
		int si = 0;
		int di = 0;

		while (si < data.length) {
			int b = 0;
			int v = 0;

			// Scan 4 bytes of data from input, skipping invalid characters.
			while (b < 4 && si < end) {
				int sextet = decodeSextet(data[si++]);
				if (sextet >= 0) {
					// Sextets fill v from the top, at shifts 18, 12, 6 and 0, so a full group
					// forms one 24-bit value.
					v |= sextet << (18 - b++ * 6);
				}
			}

			// Valid data can be 2 bytes, 3 bytes or 4 bytes.
			if (b < 2) {
				break;
			}

			output[di++] = (byte) (v >> 16);
			if (b < 3) {
				break;
			}
			output[di++] = (byte) (v >> 8);
			// E.g. "TWE=" gives the sextets 19, 22 and 4, with '=' skipped, so b is 3 and the
			// bytes 77 and 97 are written before the loop stops.
			if (b < 4) {
				break;
			}
			output[di++] = (byte) v;
		}
		buf = output;

		// If the working array is not the correct size, make a correctly size
		// array to
		// return.
		if (buf.length != di) {
			final byte[] t = new byte[di];
			System.arraycopy(buf, 0, t, 0, di);
			return t;
		}
		return buf;
	}

	/**
	 * Returns 0..63, or -1 for any other byte. At most one class flag is 1, so OR-ing the selects
	 * keeps that class's value, and the last term adds -1 only when no class matched; e.g. 'a'
	 * (97) gives 97 - 97 + 26 = 26.
	 */
	public static int decodeSextet(byte b) {
		// Legal values are [A-Z, a-z, 0-9, '+', '-', '/', '_']; anything else yields -1.
		int isUpper = isGreater(b, 64) & isLess(b, 90 + 1);
		int isLower = isGreater(b, 96) & isLess(b, 122 + 1);
		int isDigit = isGreater(b, 47) & isLess(b, 57 + 1);
		int isPlus = isEqual(b, 45) | isEqual(b, 43); // '-' or '+'
		int isSlash = isEqual(b, 95) | // '_'
				isEqual(b, 47); // '/'

		int b_int =
				select(isUpper, b - 65 + 0, 0)
						| select(isLower, b - 97 + 26, 0)
						| select(isDigit, b - 48 + 52, 0)
						| select(isPlus, 62, 0)
						| select(isSlash, 63, 0)
						| select(isUpper | isLower | isDigit | isPlus | isSlash, 0, -1);
		return b_int;
	}

	public static byte encodeSextet(int b) {
		// Legal values are [0, 63]
		int isUpper = isLess(b, 26);
		int isLower = isGreater(b, 25) & isLess(b, 52);
		int isDigit = isGreater(b, 51) & isLess(b, 62);
		int isPlus = isEqual(b, 62); // '+'
		int isSlash = isEqual(b, 63); // '/'

		int b_int =
				select(isUpper, b + 0 + 65, 0)
						| select(isLower, b - 26 + 97, 0)
						| select(isDigit, b - 52 + 48, 0)
						| select(isPlus, 43, 0)
						| select(isSlash, 47, 0);
		return (byte) b_int;
	}

	public static byte encodeSextetUrl(int b) {
		// Legal values are [0, 63]
		int isUpper = isLess(b, 26);
		int isLower = isGreater(b, 25) & isLess(b, 52);
		int isDigit = isGreater(b, 51) & isLess(b, 62);
		int isPlus = isEqual(b, 62);
		int isSlash = isEqual(b, 63);

		int b_int =
				select(isUpper, b + 0 + 65, 0)
						| select(isLower, b - 26 + 97, 0)
						| select(isDigit, b - 52 + 48, 0)
						| select(isPlus, 45, 0)
						| select(isSlash, 95, 0);
		return (byte) b_int;
	}

	public static String encode(byte[] data, final boolean url) {
		int len = data != null ? data.length : 0;
		if (len == 0) {
			return "";
		}

		int len43 = (len / 3) * 3;
		int outputLen = encodedLength(len, url);
		final byte[] output = new byte[outputLen];

		int si = 0;
		int di = 0;

		while (si < len43) {
			// Masking with 0xff keeps the sign of negative bytes from spreading into the 24-bit
			// group.
			int i = (data[si++] & 0xff) << 16 | (data[si++] & 0xff) << 8 | (data[si++] & 0xff);
			if (url) {
				output[di++] = encodeSextetUrl(i >>> 18 & 0x3f);
				output[di++] = encodeSextetUrl(i >>> 12 & 0x3f);
				output[di++] = encodeSextetUrl(i >>> 6 & 0x3f);
				output[di++] = encodeSextetUrl(i & 0x3f);
			} else {
				output[di++] = encodeSextet(i >>> 18 & 0x3f);
				output[di++] = encodeSextet(i >>> 12 & 0x3f);
				output[di++] = encodeSextet(i >>> 6 & 0x3f);
				output[di++] = encodeSextet(i & 0x3f);
			}
		}

		int remaining = len - len43;
		if (remaining > 0) {
			// E.g. tail bytes 77 and 97 give i = 79236, read as the sextets 19, 22 and 4: "TWE="
			// in standard form, "TWE" in url form.
			int i = (data[len43] & 0xff) << 10;
			if (remaining == 2) {
				i |= (data[len43 + 1] & 0xff) << 2;
			}
			if (url) {
				if (remaining == 2) {
					output[di++] = encodeSextetUrl(i >> 12 & 0x3f);
					output[di++] = encodeSextetUrl(i >>> 6 & 0x3f);
					output[di++] = encodeSextetUrl(i & 0x3f);
				} else {
					output[di++] = encodeSextetUrl(i >> 12 & 0x3f);
					output[di++] = encodeSextetUrl(i >>> 6 & 0x3f);
				}
			} else {
				output[di++] = encodeSextet(i >> 12 & 0x3f);
				output[di++] = encodeSextet(i >>> 6 & 0x3f);
				output[di++] = remaining == 2 ? encodeSextet(i & 0x3f) : (byte) '=';
				output[di++] = '=';
			}
		}
		return new String(output, Charsets.CHARSET);
	}

	/**
	 * Must equal the count that encode writes, because encode never trims its buffer; e.g. 5 bytes
	 * give 4 + 3 = 7 in url form and 8 in padded form.
	 */
	public static int encodedLength(int len, final boolean url) {
		if (len == 0) {
			return 0;
		}
		if (url) {
			int n = len / 3 << 2;
			int q = len % 3;
			if (q != 0) {
				n += q + 1;
			}
			return n;
		} else {
			return ((len - 1) / 3 + 1) << 2;
		}
	}

	public static int toIntExact(long value) {
		int result = (int) value;
		if (result != value) {
			throw new IllegalArgumentException(
					value + " cannot be cast to int without changing its value.");
		}
		return result;
	}

	public static int isGreater(int a, int b) {
		// 1 if a > b, else 0
		return (int) (((long) b - a) >>> 63);
	}

	/**
	 * Only x = 0 makes both ~x and x - 1 negative. An int shift distance is taken mod 32, so >>>
	 * 63 reads bit 31.
	 */
	public static int isEqual(int a, int b) {
		int x = a ^ b;
		return (~x & (x - 1)) >>> 63;
	}

	public static int isLess(int a, int b) {
		// 1 if a < b, else 0
		return (int) (((long) a - b) >>> 63);
	}

	/**
	 * A flag of 1 makes the mask 0, which leaves first; a flag of 0 makes it all ones, which turns
	 * first into second.
	 */
	public static int select(int isFirstValue, int first, int second) {
		// Returns first when isFirstValue is 1, second when it is 0.
		return ((isFirstValue - 1) & (second ^ first)) ^ first;
	}
}
