package app.runner;

import builder.RunnerBuilder;
import runners.JUnit4ClassRunner;
import testrunner.TestRunner;

public class JUnit4RunnerBuilder extends RunnerBuilder {

    @Override
    public TestRunner getRunner(Class<?> testClass) throws Throwable {
        // Never returns null, so it fits only as the last fallback.
        return new JUnit4ClassRunner(testClass);
    }
}
