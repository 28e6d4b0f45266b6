package app.matchers.exception;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.equalTo;
import static org.hamcrest.CoreMatchers.instanceOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.hamcrest.Matcher;
import org.hamcrest.StringDescription;
import org.junit.Test;

public class ExceptionMatchersTest {

    @Test
    public void messageAndCauseMatchersCheckOnlyTheirPart() {
        Matcher<Throwable> message = MessageMatcher.hasMessage(equalTo("bad input"));
        assertTrue(message.matches(new IllegalStateException("bad input")));
        assertFalse(message.matches(new IllegalStateException("other")));
        assertFalse(message.matches("bad input"));

        Matcher<Throwable> cause = CauseMatcher.hasCause(instanceOf(ArithmeticException.class));
        assertTrue(cause.matches(new RuntimeException("outer", new ArithmeticException())));
        assertFalse(cause.matches(new RuntimeException("no cause")));

        StringDescription mismatch = new StringDescription();
        message.describeMismatch(new IllegalStateException("other"), mismatch);
        assertTrue(mismatch.toString().startsWith("message "));
    }

    @Test
    public void stackTraceMatcherAddsTheTraceToTheMismatchOnly() {
        Matcher<Exception> matcher = ExceptionStackTraceMatcher.stackTraceOfException(
                MessageMatcher.<Exception>hasMessage(equalTo("expected")));
        Exception actual = new Exception("actual");
        assertFalse(matcher.matches(actual));

        StringDescription mismatch = new StringDescription();
        matcher.describeMismatch(actual, mismatch);
        assertTrue(mismatch.toString().contains("Stacktrace was: java.lang.Exception: actual"));
        assertTrue(mismatch.toString().contains("ExceptionMatchersTest"));
        StringDescription description = new StringDescription();
        matcher.describeTo(description);
        org.junit.Assert.assertThat(description.toString(), containsString("exception with message"));
    }
}
