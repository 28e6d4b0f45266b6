/*
 * Turns a raw server response into a header string, a type byte, a timestamp, a key, an IV and an
 * encrypted payload, then decrypts that payload into JSON with a key from the caller. The
 * constructor first reads the layout with a 32-byte key. If copying the IV or payload at those
 * offsets throws an ArrayIndexOutOfBoundsException, it rereads the same bytes with a 48-byte key.
 * decrypt needs a constructed instance because it reads payload.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.VGException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server response EncryptedResponse
 */
public final class EncryptedResponse {

    private static int counter;
    private static final byte[] decodeTable = {
            75, -101, 41, -109, 9, 0, -13, 14, -15, 58, 26, 13, -7, 7, 4, -18, 14, 69, -68, 3,
            -19, 15, 43, 26, -13, 60, 26, -4, 57, 26, 6, -20, 63, 26, 17, -13, -1, 10, -6, 1,
            52, 26, -22, 2, -7, 13, -19, -1, 3, 13
    };

    public String header;
    public byte type;//1 byte
    public byte[] key;//32 or 48 bytes
    public byte[] payload;

    private final byte[] iv = new byte[16];
    /**
     * Bytes to skip after the fixed fields before the IV and payload begin.
     */
    private int offset;//4 bytes
    private long timestamp;//8 bytes
    private JSONObject json;

    /**
     * Constructor
     * @param serverResponse server response
     * @throws VGException SDK exception
     */
    public EncryptedResponse(byte[] serverResponse) throws VGException {

        // The last two bytes of the raw response are dropped before base64 decoding. A response
        // shorter than two bytes makes copyOfRange throw.
        byte[] decoded = CryptoUtils.base64Decode(Arrays.copyOfRange(serverResponse, 0, serverResponse.length - 2));

        try {
            ByteBuffer buffer = ByteBuffer.wrap(decoded);
            // The timestamp and offset are read least significant byte first.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            key = new byte[32];

            // The first four bytes are read as unsigned values 0 to 255 and joined with the same
            // separator. For example, bytes 1, 2, 3, 4 give "1", separator, "2", separator, "3",
            // separator, "4".
            header = (buffer.get() & 0xFF)
                    + decodeString(decodeTable[11], 23, 72)
                    + (buffer.get() & 0xFF)
                    + decodeString(decodeTable[11], 23, 72)
                    + (buffer.get() & 0xFF)
                    + decodeString(decodeTable[11], 23, 72)
                    + (buffer.get() & 0xFF);
            type = buffer.get();
            timestamp = buffer.getLong();
            buffer.get(key);
            offset = buffer.getInt();

            // The fixed fields take 4 header + 1 type + 8 timestamp + 32 key + 4 offset = 49
            // bytes. The IV and payload both start at 49 + offset, so the payload also holds the
            // IV's 16 bytes at its front.
            System.arraycopy(decoded, 49 + offset, iv, 0, 16);
            payload = new byte[decoded.length - (49 + offset)];
            System.arraycopy(decoded, 49 + offset, payload, 0, payload.length);
        } catch (ArrayIndexOutOfBoundsException e) {
            ByteBuffer buffer = ByteBuffer.wrap(decoded);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            key = new byte[48];

            header = (buffer.get() & 0xFF)
                    + decodeString(decodeTable[11], 23, 72)
                    + (buffer.get() & 0xFF)
                    + decodeString(decodeTable[11], 23, 72)
                    + (buffer.get() & 0xFF)
                    + decodeString(decodeTable[11], 23, 72)
                    + (buffer.get() & 0xFF);
            type = buffer.get();
            timestamp = buffer.getLong();
            buffer.get(key);
            offset = buffer.getInt();

            // 65 is 49 plus the 16 extra key bytes of the 48-byte layout.
            System.arraycopy(decoded, 65 + offset, iv, 0, 16);
            payload = new byte[decoded.length - (65  + offset)];
            System.arraycopy(decoded, 65 + offset, payload, 0, payload.length);
        }
    }

    /**
     * Decrypt the server response and attempt to parse into JSON
     * @param diversifiedCardKey card key
     * @return servers response in JSON
     */
    public final JSONObject decrypt(byte[] diversifiedCardKey) {
        // If the plaintext is not valid JSON, the exception is swallowed and the previous json
        // value is returned, which is null on the first call.
        byte[] decrypted = CryptoUtils.decryptPacked(payload, diversifiedCardKey);
        try {
            this.json = new JSONObject(new String(decrypted, StandardCharsets.UTF_8));
        } catch (JSONException ignored) {
        }

        return json;
    }

    /**
     * Emits 14 - a characters, starting at code 118 - b. Each next code subtracts the table entry,
     * starting at index subtrahend + 4. Every header call passes decodeTable[11], which is 13, so
     * the separator is one character.
     */
    private static String decodeString(int a, int subtrahend, int b) {
        StringBuilder decodedString = new StringBuilder();

        int i = 118 - b;
        a = 14 - a;
        subtrahend += 4;
        do {
            decodedString.append((char) (i & 0xff));
            i -= decodeTable[subtrahend++];
        } while (--a != 0);

        return decodedString.toString().intern();
    }
}
