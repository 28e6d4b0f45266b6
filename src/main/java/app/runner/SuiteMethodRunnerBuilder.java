package app.runner;

import org.junit.internal.runners.SuiteMethod;
import org.junit.runners.model.RunnerBuilder;
import org.junit.runner.Runner;

/**
 * Runs a class through its public no-argument suite() method when it has one; getMethod also finds
 * inherited public methods, and classes without it get null.
 */
public class SuiteMethodRunnerBuilder extends RunnerBuilder {

    @Override
    public Runner runnerForClass(Class<?> testClass) throws Throwable {
        if (hasSuiteMethod(testClass)) {
            return new SuiteMethod(testClass);
        }
        return null;
    }

    public boolean hasSuiteMethod(Class<?> testClass) {
        try {
            testClass.getMethod("suite");
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
