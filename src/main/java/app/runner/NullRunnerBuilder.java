package app.runner;

import org.junit.runners.model.RunnerBuilder;
import org.junit.runner.Runner;

/**
 * Declines every class by returning null, filling a chain slot that should match nothing.
 */
public class NullRunnerBuilder extends RunnerBuilder {

    @Override
    public Runner runnerForClass(Class<?> testClass) throws Throwable {
        return null;
    }
}
