/*
 * Concatenates arrays into one new array: the first pass sums the lengths, the second copies each
 * array right after the previous one.
 */
package util.common;

import java.util.Arrays;

public class ArrayUtils {

	public static <T> T[] concatArrays(final T[] array1, final T[]... arrays) {
		int outLength = array1.length;
		for (T[] array : arrays) {
			outLength += array.length;
		}

		// copyOf keeps array1's runtime element type and fills its slots first.
		T[] result = Arrays.copyOf(array1, outLength);
		int offset = array1.length;
		for (T[] array : arrays) {
			System.arraycopy(array, 0, result, offset, array.length);
			offset += array.length;
		}
		return result;
	}
}
