package app.runner;

import org.junit.internal.runners.JUnit38ClassRunner;
import org.junit.runners.model.RunnerBuilder;
import junit.framework.Test;
import org.junit.runner.Runner;

/**
 * Hands classes that implement the JUnit 3 Test interface, such as TestCase subclasses, to the
 * JUnit 3.8 class runner; other classes get null so later builders can try.
 */
public class JUnit38RunnerBuilder extends RunnerBuilder {

    @Override
    public Runner runnerForClass(Class<?> testClass) throws Throwable {
        if (isJUnit38Test(testClass)) {
            return new JUnit38ClassRunner(testClass);
        }
        return null;
    }

    public boolean isJUnit38Test(Class<?> testClass) {
        return Test.class.isAssignableFrom(testClass);
    }
}
