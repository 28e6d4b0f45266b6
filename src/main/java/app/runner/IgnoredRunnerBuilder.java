package app.runner;

import org.junit.Ignore;

import org.junit.runners.model.RunnerBuilder;
import org.junit.runner.Runner;

public class IgnoredRunnerBuilder extends RunnerBuilder {

    @Override
    public Runner runnerForClass(Class<?> testClass) {
        // A class-level @Ignore gives a runner that reports the class without running it.
        if (testClass.getAnnotation(Ignore.class) != null) {
            return new IgnoredClassRunner(testClass);
        }
        return null;
    }
}
