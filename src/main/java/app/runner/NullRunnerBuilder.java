package app.runner;

import builder.RunnerBuilder;
import testrunner.TestRunner;

public class NullRunnerBuilder extends RunnerBuilder {

    @Override
    public TestRunner getRunner(Class<?> testClass) throws Throwable {
        // Always declines, so the selector moves on to the next builder.
        return null;
    }
}
