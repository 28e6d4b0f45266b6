/*
 * Holds two integer constants and a helper that autoboxes a short into a Short.
 */
package app.system;

public class NumberConstants {
    public static final int MODE_BUFFERED = 2;
    public static final int BUFFER_LENGTH = 16;
    public static Short boxShort(short value){
        return value;
    }
}
