/*
 * Hamcrest matcher that tests a Throwable by applying an inner matcher to its cause rather than to
 * the throwable itself. TypeSafeMatcher rejects null and wrong-type items before matchesSafely
 * runs. Both the description and the mismatch text put their own prefix before the inner matcher's
 * wording.
 */
package app.matchers.exception;

import org.hamcrest.Description;
import org.hamcrest.Factory;
import org.hamcrest.Matcher;

import org.hamcrest.TypeSafeMatcher;

public class CauseMatcher<T extends Throwable> extends TypeSafeMatcher<T> {
    public final Matcher<? extends Throwable> causeMatcher;

    public CauseMatcher(Matcher<? extends Throwable> causeMatcher) {
        this.causeMatcher = causeMatcher;
    }

    @Override
    public void describeMismatchSafely(T item, Description mismatchDescription) {
        mismatchDescription.appendText("cause ");
        causeMatcher.describeMismatch(item.getCause(), mismatchDescription);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("exception with cause ");
        description.appendDescriptionOf(causeMatcher);
    }

    @Factory
    public static <T extends Throwable> Matcher<T> hasCause(final Matcher<? extends Throwable> causeMatcher) {
        return new CauseMatcher<T>(causeMatcher);
    }

    @Override
    public boolean matchesSafely(T item) {
        // A throwable without a cause passes null to the inner matcher, which then decides the
        // outcome.
        return causeMatcher.matches(item.getCause());
    }
}
