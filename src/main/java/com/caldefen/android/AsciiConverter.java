package com.caldefen.android;

import java.nio.charset.StandardCharsets;

@Deprecated
public final class AsciiConverter
{
    /**
     * <p>Converts the provided Unicode string into an array of ASCII bytes. Characters that cannot be
     * converted to ASCII are replaced during conversion.</p>
     *
     * @param data
     *      Unicode string.
     * @return
     *      The result of the conversion from Unicode to ASCII.
     */
    public static byte[] toAsciiBytes(String data)
    {
        // Null input is rejected with an exception instead of returning an empty array.
        if (data == null)
        {
            throw new IllegalArgumentException(buildLiteral(0,0,0).intern());
        }

        // With US_ASCII, each character outside ASCII becomes the charset's replacement byte, so
        // the output length matches the string's char count.
        return data.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * The parameters are unused; the 25 bytes depend only on keyBytes, read from index 4 onward.
     */
    private static String buildLiteral(int a, int b, int c)
    {
        byte[] bytes = keyBytes;
        byte[] data = new byte[25];
        int i = 80;
        int index = 3;
        byte[] result = data;

        for (int j = 0; j < 25; j++)
        {
            result[j] = (byte) i;
            if (j == 24)
            {
                return new String(data, 0);
            }
            index++;
            i = i - bytes[index] - 5;
        }

        return null;
    }

    private static final byte[] keyBytes = new byte[] {16, -2, 93, 37, -22, -22, 12, -17, 3, -20, 10, -18, 77, -82, 7, -29, 84, -83, -6, -10, 79, -71, -8, 64, -83, -12, 4, -5};

}
