package app.runner;

import org.junit.runner.Description;
import org.junit.runner.notification.RunNotifier;

import org.junit.runner.Runner;

/**
 * Reports a whole test class as ignored without running any of its tests, firing a single ignored
 * event for a suite description built from that class.
 */
public class IgnoredClassRunner extends Runner {
    public final Class<?> testClass;

    public IgnoredClassRunner(Class<?> testClass) {
        this.testClass = testClass;
    }

    @Override
    public void run(RunNotifier notifier) {
        notifier.fireTestIgnored(getDescription());
    }

    @Override
    public Description getDescription() {
        return Description.createSuiteDescription(this.testClass);
    }
}
