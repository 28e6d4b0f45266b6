package app.runner;

import org.junit.runners.model.RunnerBuilder;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runner.Runner;

/**
 * Accepts every class with the standard JUnit 4 block runner, so it only fits as the last fallback
 * in a chain.
 */
public class JUnit4RunnerBuilder extends RunnerBuilder {

    @Override
    public Runner runnerForClass(Class<?> testClass) throws Throwable {
        return new BlockJUnit4ClassRunner(testClass);
    }
}
