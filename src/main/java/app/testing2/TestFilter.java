/*
 * Provides JUnit test filters as an abstract base with a shouldRun predicate and a description.
 * ALL accepts every test, and intersecting it with a filter returns that filter. intersect on
 * other filters builds a new filter that accepts a test only when both parts do. forMethod accepts
 * one test description plus any suite that contains it. applyFilter passes the filter to targets
 * that implement Filterable and ignores all others.
 */
package app.testing2;

import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.manipulation.Filterable;
import org.junit.runner.manipulation.NoTestsRemainException;

public abstract class TestFilter extends Filter {
    public static final TestFilter ALL = new TestFilter() {
        @Override
        public boolean shouldRun(final Description description) {
            return true;
        }

        @Override
        public String describe() {
            return "all tests";
        }

        @Override
        public TestFilter intersect(TestFilter second) {
            return second;
        }

        @Override
        public void applyFilter(final Object target) throws NoTestsRemainException {
            // No filtering required for all
        }
    };

    public abstract boolean shouldRun(final Description description);

    public abstract String describe();

    public void applyFilter(final Object target) throws NoTestsRemainException {
        if (!(target instanceof Filterable)) {
            // Targets that cannot be filtered are skipped quietly rather than raising
            // NoTestsRemainException.
            return;
        }

        Filterable filterable = (Filterable) target;
        filterable.filter(this);
    }

    public TestFilter intersect(TestFilter second) {
        // Intersecting with itself or with ALL returns this filter, without wrapping it in a
        // combined filter.
        if (second == this || second == ALL) {
            return this;
        }

        final TestFilter first = this;
        return new TestFilter() {
            public boolean shouldRun(final Description description) {
                return first.shouldRun(description) && second.shouldRun(description);
            }

            public String describe() {
                // Describes the combination by joining both parts, for example "Method a and
                // Method b".
                return first.describe() + " and " + second.describe();
            }
        };
    }

    public static TestFilter forMethod(final Description method) {
        return new TestFilter() {
            public boolean shouldRun(final Description description) {
                // A leaf test matches only the exact method description; a suite matches when any
                // descendant does, found by recursing through its children.
                if (description.isTest()) {
                    return method.equals(description);
                }

                // explicitly check if any children want to run
                for (Description each : description.getChildren()) {
                    if (shouldRun(each)) {
                        return true;
                    }
                }
                return false;
            }

            public String describe() {
                return String.format("Method %s", method.getDisplayName());
            }
        };
    }
}
