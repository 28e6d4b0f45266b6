package app.io;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Helpers for copying between NIO buffers.
 */
public class ByteBufferUtils {

	/**
	 * Transfer the content of source ByteBuffer to destinated one
	 * 
	 * @param source
	 *            the source ByteBuffer
	 * @param dest
	 *            the dest bytebuffer
	 * @return the byte size transfered
	 */
	public static int transferTo(ByteBuffer source, ByteBuffer dest) {
		// Both buffers are required; null gives IllegalArgumentException rather than
		// NullPointerException.
		if (null == source || null == dest) {
			throw new IllegalArgumentException();
		}

		int sourceRemaining = source.remaining();
		int destRemaining = dest.remaining();
		// Capping the source limit keeps put from overflowing dest; for example, with 10 bytes
		// remaining and 4 free, 4 are copied and the source limit is restored afterwards.
		if (sourceRemaining > destRemaining) {
			final int count = Math.min(sourceRemaining, destRemaining);
			final int oldLimit = source.limit();
			((Buffer) source).limit(source.position() + count);
			dest.put(source);
			((Buffer) source).limit(oldLimit);
			return count;
		} else {
			dest.put(source);
			return sourceRemaining;
		}
	}

	public static ByteBuffer emptyBuffer(){
		return ByteBuffer.allocate(0);
	}
}
