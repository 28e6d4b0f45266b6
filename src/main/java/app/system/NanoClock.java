/*
 * A thin static wrapper over System.nanoTime, a monotonic source for measuring elapsed intervals.
 */
package app.system;

public final class NanoClock {

    public static long nanoTime() {
        return System.nanoTime();
    }
}
