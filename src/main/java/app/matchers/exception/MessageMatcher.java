/*
 * Hamcrest matcher that checks a Throwable's message with an inner String matcher; TypeSafeMatcher
 * rejects null and wrong-type items before matchesSafely runs. The description puts "exception
 * with message" before the inner matcher's text, and the mismatch text puts "message" before it.
 */
package app.matchers.exception;

import org.hamcrest.Description;
import org.hamcrest.Factory;
import org.hamcrest.Matcher;

import org.hamcrest.TypeSafeMatcher;

public class MessageMatcher<T extends Throwable> extends TypeSafeMatcher<T> {
    public final Matcher<String> messageMatcher;

    public MessageMatcher(Matcher<String> messageMatcher) {
        this.messageMatcher = messageMatcher;
    }

    @Override
    public void describeMismatchSafely(T item, Description mismatchDescription) {
        mismatchDescription.appendText("message ");
        messageMatcher.describeMismatch(item.getMessage(), mismatchDescription);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("exception with message ");
        description.appendDescriptionOf(messageMatcher);
    }

    @Factory
    public static <T extends Throwable> Matcher<T> hasMessage(final Matcher<String> messageMatcher) {
        return new MessageMatcher<T>(messageMatcher);
    }

    @Override
    public boolean matchesSafely(T item) {
        // An exception built without a message gives null here, and the inner matcher decides
        // whether that matches.
        return messageMatcher.matches(item.getMessage());
    }
}
