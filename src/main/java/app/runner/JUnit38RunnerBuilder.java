package app.runner;

import app.testing.JUnit38ClassRunner;
import builder.RunnerBuilder;
import framework.Test;
import testrunner.TestRunner;

public class JUnit38RunnerBuilder extends RunnerBuilder {

    @Override
    public TestRunner getRunner(Class<?> testClass) throws Throwable {
        if (isJUnit38Test(testClass)) {
            return new JUnit38ClassRunner(testClass);
        }
        return null;
    }

    public boolean isJUnit38Test(Class<?> testClass) {
        // Any class implementing Test, directly or through a superclass, counts as a JUnit 3.8
        // test.
        return Test.class.isAssignableFrom(testClass);
    }
}
