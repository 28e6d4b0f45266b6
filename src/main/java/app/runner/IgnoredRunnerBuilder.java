package app.runner;

import org.junit.Ignore;

import builder.RunnerBuilder;
import testrunner.TestRunner;

public class IgnoredRunnerBuilder extends RunnerBuilder {

    @Override
    public TestRunner getRunner(Class<?> testClass) {
        // A class-level @Ignore gives a runner that reports the class without running it.
        if (testClass.getAnnotation(Ignore.class) != null) {
            return new IgnoredClassRunner(testClass);
        }
        return null;
    }
}
