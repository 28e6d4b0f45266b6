/*
 * Declares a final class whose body is empty.
 */
package app.util;

public final class Placeholder {
}
