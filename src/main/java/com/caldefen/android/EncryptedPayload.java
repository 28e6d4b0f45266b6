/*
 * Parses a server response into header fields and a payload. The response, minus its last two
 * bytes, is Base64-decoded and then read little-endian as four header bytes, an 8-byte timestamp,
 * a 4-byte header length, the header data and finally the payload bytes. Any failure during
 * parsing becomes a VGException with a fixed message, and decodeString rebuilds that message and
 * the header separator from the ENCODED table.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/*
 * Model class responsible for parsing binary response
 */
public final class EncryptedPayload {

    private static final byte[] ENCODED = {39, 22, -13, 68, -6, 14, -22, -7, 79, -84, 4, 65, -73, -2, -24, 14, 34, 21,
            4, -5, -18, 9, -20, 53, 21, -40, -14, 0, -15, 17, -22, 8, 12, -18, -6, 5, -11, -4, 47, 21, -24, 3, 2, -14,
            -12, 84, -73, -2, -24, 10, 38, 21, -3, -5, -13, 3};

    /**
     * Length of the variable header section that sits between the 16 fixed bytes and the payload.
     */
    private final int headerLength;
    private final long timestamp;
    /**
     * Four unsigned bytes joined by a decoded separator. For example, the bytes 1, 0, 255 and 7
     * appear as those decimal numbers with the separator between them.
     */
    public final String headerInfo;
    public final byte[] payload;

    public EncryptedPayload(byte[] response) throws VGException {

        try {
            // The final two bytes are dropped before decoding, and a response shorter than two
            // bytes throws and is reported as a VGException.
            byte[] responseBase64Decoded = CryptoUtils.base64Decode(Arrays.copyOfRange(response, 0, response.length - 2));

            ByteBuffer buffer = ByteBuffer.wrap(responseBase64Decoded);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // Header info: four unsigned bytes
            headerInfo = (buffer.get() & 0xFF)
                    + decodeString(ENCODED[27], ENCODED[27] | 0x1c, ENCODED[27])
                    + (buffer.get() & 0xFF)
                    + decodeString(ENCODED[27], ENCODED[27] | 0x1c, ENCODED[27])
                    + (buffer.get() & 0xFF)
                    + decodeString(ENCODED[27], ENCODED[27] | 0x1c, ENCODED[27])
                    + (buffer.get() & 0xFF);

            // Get timestamp
            timestamp = buffer.getLong();

            // Get header length
            headerLength = buffer.getInt();

            // Get payload
            int payloadStart = 16 + headerLength;
            // The 16 is the fixed prefix of 4 header bytes, 8 timestamp bytes and 4 length bytes.
            // For 100 decoded bytes and a header length of 20, the payload starts at 36 and is 64
            // bytes long. A header length that reaches past the end gives a negative length, which
            // throws and is wrapped.
            int payloadLength = responseBase64Decoded.length - payloadStart;
            payload = new byte[payloadLength];

            System.arraycopy(responseBase64Decoded, payloadStart, payload, 0, payloadLength);
            Arrays.toString(Utility.convertBytes(payload));

        } catch (Throwable aEx) {
            // Catching Throwable means any error, including a null response, ends up here, and the
            // original cause is not attached.
            throw new VGException(decodeString(ENCODED[10], ENCODED[38] + 1, ENCODED[10]));

        }
    }

    /**
     * Produces length + 1 characters. The first is 46 + constant1, and each next one subtracts
     * ENCODED[i] + 5, with i starting at 4 + startingIndex, so a length of 0 yields one character.
     */
    private static String decodeString(
            int constant1, int startingIndex, int length) {
        int key = 46 + constant1;
        byte[] encoded = EncryptedPayload.ENCODED;
        int i = 4 + startingIndex;
        byte[] dst = new byte[1 + length];
        int index = 0;
        while(true) {
            dst[index] = (byte) key;
            if (index == length) break;
            key = key - encoded[i] - 5;
            index++;
            i++;
        }
        return new String(dst, 0).intern();
    }

}
