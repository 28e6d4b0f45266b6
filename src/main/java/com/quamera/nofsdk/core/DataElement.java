package com.quamera.nofsdk.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The Class DataElement is used to represent a single EMV TLV object.
 * <p>
 * A DataElement is a TLV object of type T, L, V where T are Tag bytes, L are Length bytes and V are Value bytes.
 * 
 */
public final class DataElement {

	/** The tag, representing the T in TLV. */
	public EmvTag tag;

	/** The value, representing the V in TLV. */
	public byte[] value;

	public static final int ZERO = 0;

	/**
	 * This constructor initializes an empty data element.
	 */
	public DataElement() {
	}

	/**
	 * This constructor creates a copy of the given data element.
	 * 
	 * @param c
	 *            data element to copy.
	 */
	public DataElement(DataElement c) {
		// The tag reference is shared with the source, and only the value bytes are copied.
		this.tag = c.tag;

		byte[] v = c.getValue();
		if (v != null) {
			this.value = new byte[v.length];
			System.arraycopy(v, 0, this.value, 0, v.length);
		}
	}

	/**
	 * @return the value
	 */
	public final byte[] getValue() {
		return value;
	}

	/**
	 * Gets a string containing hex representation of this DataElement's value.
	 * 
	 * @return the hex representation of this DataElement's value.
	 */
	public final String valueHex() {
		String ret = "";
		if (value != null) {
			ret = HexUtil.bytesToHex(value);
		}

		return ret;
	}

	/**
	 * This method encodes the TLV data into a hex string.
	 * 
	 * @return a String with the TLV encoded data
	 */
	public String encodeTlv() {
		StringBuffer tlv = new StringBuffer();
		int numLenBytes = 0;
		String len = "";
		String lenStr = "";

		// first add the tag to the output
		tlv.append(this.tag.code);

		// check the length of the data to see whether one or many length
		// bytes are needed
		int tempLen = value.length;
		// In BER-TLV, lengths up to 127 take one byte. Longer lengths use 0x81, 0x82 or 0x83
		// followed by 1 to 3 length bytes, e.g. 200 encodes as "81C8" and 300 as "82012C".
		if (tempLen <= 127) {
			numLenBytes = 0;
		} else if (tempLen <= 255) {
			numLenBytes = 1;
		} else if (tempLen <= 65535) {
			numLenBytes = 2;
		} else if (tempLen <= 1677715) {
			numLenBytes = 3;
		}

		if (numLenBytes == 0) {
			len = padEven(Integer.toHexString(tempLen));
		} else {
			switch (numLenBytes) {
			case 1:
				lenStr = "81";
				break;
			case 2:
				lenStr = "82";
				break;
			case 3:
				lenStr = "83";
				break;
			case 4:
				lenStr = "84";
				break;
			default:
				lenStr = "";
				break;
			}

			len = StringBuilderFactory.newBuilder(lenStr).append(padEven(Integer.toHexString(tempLen))).toString();
		}

		// then add length
		tlv.append(len);
		tlv.append(HexUtil.bytesToHex(value));

		return tlv.toString();
	}

	/**
	 * This method will return a string representing this object.
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		return StringBuilderFactory.newBuilder("TLV{id=").append(tag.code)
				.append("[").append(tag.description).append("], data=")
				.append(HexUtil.bytesToHex(value)).append('}').toString();
	}

	/**
	 * Pads String str with prefix "0".
	 * 
	 * @param str
	 *            String to be pad.
	 * @return Even String.
	 */
	public static String padEven(String str) {
		if (str.length() % 2 == 1) {
			return Strings2.concat("0", str);
		} else {
			return str;
		}
	}

	/**
	 * Read value.
	 * 
	 * @param idx
	 *            the idx
	 * @param len
	 *            the len
	 * @param stream
	 *            the stream
	 */
	public final void readValue(String idx, int len, ByteArrayInputStream stream) {
		EmvTag tempTag = EmvTag.fromCode(idx);
		this.tag = tempTag;

		this.value = new byte[len];
		try {
			int readLen = stream.read(this.value);
			// A short read is only logged, and the rest of value stays zero.
			if (readLen != len) {
				Logger2.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + readLen + ", " + len + ")");
			}
		} catch (IOException e) {
		}
	}

	/**
	 * This method will read from the byte array input stream starting on the position pointed out by the stream
	 * internal pointer and build a dataElement object.
	 * 
	 * @param stream
	 *            a ByteArrayInputStream to be parsed.
	 */
	public void parse(ByteArrayInputStream stream) {
		int maxLength = 1;
		byte[] buffer = new byte[maxLength];

		byte[] extra = new byte[maxLength];
		int numLenBytes = 0;

		int lenParsed = ZERO;
		String idx = "";
		int tlvLen = numLenBytes;

		try {
			// first read one byte
			lenParsed = stream.read(buffer);

			if (lenParsed != maxLength) {
				Logger2.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + lenParsed + ", " + maxLength + ")");
			}

			// do we have a 2 byte tag?
			if ((buffer[0] & 0x1F) == 0x1F) {
				// size of the tag is 2 bytes
				lenParsed = stream.read(extra);
				if (lenParsed != maxLength) {
					Logger2.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + lenParsed + ", " + maxLength + ")");
				}
				idx = HexUtil.bytesToHex(buffer) + HexUtil.bytesToHex(extra);
				EmvTag tempTag = EmvTag.fromCode(idx);
				this.tag = tempTag;
			} else {
				// tag is one byte long
				idx = HexUtil.bytesToHex(buffer);
				EmvTag tempTag = EmvTag.fromCode(idx);
				this.tag = tempTag;
			}

			// get the len bytes
			lenParsed = stream.read(buffer);
			if (lenParsed != maxLength) {
				Logger2.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + lenParsed + ", " + maxLength + ")");
			}

			// If bit 7 is clear the byte is the length itself, from 0 to 127.
			if ((buffer[0] & 0x80) == 0) {
				tlvLen = buffer[0] & 0xFF;
			} else if ((buffer[0] & 0x81) == 0x81) {
				// one more byte to read
				lenParsed = stream.read(buffer);
				if (lenParsed != maxLength) {
					Logger2.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + lenParsed + ", " + maxLength + ")");
				}
				tlvLen = buffer[0] & 0xFF;
			} else if ((buffer[0] & 0x82) == 0x82) {
				// two more bytes to read
				lenParsed = stream.read(buffer);
				if (lenParsed != maxLength) {
					Logger2.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + lenParsed + ", " + maxLength + ")");
				}

				lenParsed = stream.read(extra);
				if (lenParsed != maxLength) {
					Logger2.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + lenParsed + ", " + maxLength + ")");
				}

				String temp = HexUtil.byteToHex(buffer[0])
						+ HexUtil.byteToHex(extra[0]);
				tlvLen = Integer.parseInt(temp, 16);
			}

			// read the value into the dataelement
			readValue(idx, tlvLen, stream);
		} catch (IOException e) {
		}
	}


	/**
	 * Reads one BER-TLV element (tag, length, value) from the stream into this object.
	 *
	 * @throws IOException when the stream ends inside the element or the tag is unknown
	 */
	public final void readFrom(java.io.ByteArrayInputStream in) throws java.io.IOException {
		StringBuilder code = new StringBuilder();
		int b = readByte(in);
		code.append(HexUtil.byteToHex((byte) b));
		// A first byte with all five low bits set is followed by tag bytes while bit 8 is set.
		if ((b & 0x1F) == 0x1F) {
			do {
				b = readByte(in);
				code.append(HexUtil.byteToHex((byte) b));
			} while ((b & 0x80) != 0);
		}
		int length = readByte(in);
		if ((length & 0x80) != 0) {
			int count = length & 0x7F;
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | readByte(in);
			}
		}
		byte[] data = new byte[length];
		if (length > 0 && in.read(data, 0, length) != length) {
			throw new java.io.IOException("TLV value truncated");
		}
		this.tag = EmvTag.fromCode(code.toString().toUpperCase(java.util.Locale.US));
		if (this.tag == null) {
			throw new java.io.IOException("Unknown tag " + code);
		}
		this.value = data;
	}

	private static int readByte(java.io.ByteArrayInputStream in) throws java.io.IOException {
		int b = in.read();
		if (b < 0) {
			throw new java.io.IOException("TLV truncated");
		}
		return b;
	}
}
