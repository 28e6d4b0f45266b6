package com.caldefen.android;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 *
 * Reads a stored int seed from a file and scales it to a double.
 *
 */
public class RandomSeedReader {

    private RandomSeedReader() {
    }

    /**
     * Reads the stored seed and scales its absolute value by Integer.MAX_VALUE.
     * @return the scaled seed, or 0 if it could not be read
     */
    public static double getNormalizedSeed(double a, double b) {
        // A missing or short file yields 0 here, which makes the result 0.0.
        int seed = readStoredInt();

        double unsignedBitBound = 2.147483647e9;
        // Math.abs(Integer.MIN_VALUE) stays negative, so that one stored value gives a result just
        // below -1.0; every other value lands in 0.0 to 1.0, e.g. 1073741823 gives about 0.5.
        return (Math.abs(seed) / unsignedBitBound) + 0.0;
    }

    private static int readStoredInt() {
        File file = new File(RandomSeedReader.decodeString((-RandomSeedReader.encodedPath[13]), (6 | (-RandomSeedReader.encodedPath[13])), (-RandomSeedReader.encodedPath[13])).intern());
        try (DataInputStream inputStream = new DataInputStream(new FileInputStream(file))) {
            return inputStream.readInt();

        } catch (IOException e) {
            return 0;
        }
    }


    private static final byte[] encodedPath = {28, 75, -103, -26,17, -13, 10, -11, 2,36,-37,-6,-53, -1, -17, 71,-70,3,17, -13, 10, -11, 2};
    private static String decodeString(final int mutateXor, final int firstMutate, final int mutateAdd) {
        // Each character is the previous one minus the next table value
        final byte[] buffer = new byte[mutateXor * 3 + 9];
        final int last = buffer.length - 1;
        int mutateIndex = firstMutate + 4;
        int lastValue = 114 - (67 * mutateAdd);
        int i = 0;
        while (true) {
            mutateIndex++;
            buffer[i] = (byte) lastValue;
            if (i == last) {
                return new String(buffer, 0);
            }
            i++;
            lastValue -= encodedPath[mutateIndex];
        }
    }
}
