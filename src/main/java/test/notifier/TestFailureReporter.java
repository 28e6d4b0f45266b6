/*
 * Wraps a JUnit RunNotifier and one test Description so callers can report started, failed,
 * assumption-failed, ignored and finished events without passing the description each time.
 * reportFailure unpacks a MultipleFailureException into separate failure events and recurses, so
 * nested composites are flattened as well.
 */
package test.notifier;

import org.junit.internal.AssumptionViolatedException;
import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.MultipleFailureException;

public class TestFailureReporter {
    public final RunNotifier notifier;
    public final Description description;

    public TestFailureReporter(RunNotifier notifier, Description description) {
        this.notifier = notifier;
        this.description = description;
    }

    public void reportFailure(Throwable e) {
        if (e instanceof MultipleFailureException) {
            reportFailures((MultipleFailureException) e);
        } else {
            notifier.fireTestFailure(new Failure(description, e));
        }
    }

    /**
     * Each contained throwable goes back through reportFailure, so one composite exception
     * produces one failure event per leaf cause.
     */
    public final void reportFailures(MultipleFailureException e) {
        for (Throwable each : e.getFailures()) {
            reportFailure(each);
        }
    }

    public void reportAssumptionViolation(AssumptionViolatedException e) {
        notifier.fireTestAssumptionFailed(new Failure(description, e));
    }

    public void reportIgnored() {
        notifier.fireTestIgnored(description);
    }

    public void reportFinished() {
        notifier.fireTestFinished(description);
    }

    public void reportStarted() {
        notifier.fireTestStarted(description);
    }
}
