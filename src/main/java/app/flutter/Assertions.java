/*
 * Provides minimal JUnit-style assertion helpers in which each check funnels into assertTrue,
 * which calls fail, which throws AssertionError carrying the message, or no message when it is
 * null.
 */
package app.flutter;

public class Assertions {

    public static void fail(String message) {
        if (message == null) {
            throw new AssertionError();
        }
        throw new AssertionError(message);
    }

    public static  void assertFalse(boolean expression) {
        assertFalse((String)null, expression);
    }

    public static  void assertFalse(String message, boolean expression) {
        assertTrue(message, !expression);
    }

    public static  void assertNotNull(Object object) {
        assertNotNull((String)null, object);
    }

    public static  void assertNotNull(String message, Object object) {
        assertTrue(message, object != null);
    }

    /**
     * The message is built from the object's toString only when it is non-null. Delegating with
     * that same non-null object means the call always throws.
     */
    public static  void assertNull(Object object) {
        if (object != null) {
            assertNull("Expected: <null> but was: " + object.toString(), object);
        }

    }

    public static  void assertNull(String message, Object object) {
        assertTrue(message, object == null);
    }

    public static  void assertTrue(boolean expression) {
        assertTrue((String)null, expression);
    }

    /**
     * A true expression returns silently; a false one always throws through fail.
     */
    public static  void assertTrue(String message, boolean expression) {
        if (!expression) {
            fail(message);
        }

    }

    public static  void fail() {
        fail((String)null);
    }
}
