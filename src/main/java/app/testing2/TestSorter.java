/*
 * Wraps a Description comparator as a JUnit Sorter and also exposes it as a Comparator. sortTests
 * asks Sortable targets to sort themselves with this sorter and ignores other targets.
 */
package app.testing2;

import java.util.Comparator;

import org.junit.runner.Description;
import org.junit.runner.manipulation.Sortable;
import org.junit.runner.manipulation.Sorter;

public class TestSorter extends Sorter implements Comparator<Description> {
    /**
     * UNORDERED treats every pair as equal, so sorting with it imposes no order.
     */
    public static final TestSorter UNORDERED = new TestSorter(new Comparator<Description>() {
        public int compare(final Description d1, final Description d2) {
            return 0;
        }
    });

    public final Comparator<Description> comparator;

    public TestSorter(final Comparator<Description> comparator) {
        super(comparator);
        this.comparator = comparator;
    }

    public void sortTests(final Object target) {
        if (!(target instanceof Sortable)) {
            return;
        }
        ((Sortable) target).sort(this);
    }

    public int compare(final Description o1, final Description o2) {
        return this.comparator.compare(o1, o2);
    }
}
