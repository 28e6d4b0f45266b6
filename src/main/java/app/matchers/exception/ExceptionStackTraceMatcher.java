/*
 * Decorates another throwable matcher so that a failed match also prints the item's full stack
 * trace. Matching and the expected description go straight to the inner matcher; only the mismatch
 * text gains the trace.
 */
package app.matchers.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.hamcrest.Description;
import org.hamcrest.Factory;
import org.hamcrest.Matcher;

import org.hamcrest.TypeSafeMatcher;

public class ExceptionStackTraceMatcher<T extends Throwable> extends TypeSafeMatcher<T> {
    public final Matcher<T> matcher;

    public ExceptionStackTraceMatcher(Matcher<T> matcher) {
        this.matcher = matcher;
    }

    @Override
    public void describeMismatchSafely(T item, Description mismatchDescription) {
        matcher.describeMismatch(item, mismatchDescription);
        mismatchDescription.appendText("\n" + "Stacktrace was: ");
        mismatchDescription.appendText(stackTraceOf(item));
    }

    /**
     * Captures printStackTrace output in memory through a StringWriter, so the trace can be
     * appended as text instead of going to standard error.
     */
    public final String stackTraceOf(Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    @Factory
    public static <T extends Exception> Matcher<T> stackTraceOfException(Matcher<T> matcher) {
        return new ExceptionStackTraceMatcher<T>(matcher);
    }

    @Factory
    public static <T extends Throwable> Matcher<T> stackTraceOfThrowable(Matcher<T> matcher) {
        return new ExceptionStackTraceMatcher<T>(matcher);
    }

    @Override
    public void describeTo(Description description) {
        matcher.describeTo(description);
    }

    @Override
    public boolean matchesSafely(T item) {
        return matcher.matches(item);
    }
}
