package app.runner;

import app.testing.SuiteMethodClassRunner;
import builder.RunnerBuilder;
import testrunner.TestRunner;

public class SuiteMethodRunnerBuilder extends RunnerBuilder {

    @Override
    public TestRunner getRunner(Class<?> testClass) throws Throwable {
        if (hasSuiteMethod(testClass)) {
            return new SuiteMethodClassRunner(testClass);
        }
        return null;
    }

    public boolean hasSuiteMethod(Class<?> testClass) {
        try {
            // getMethod finds only public methods with no parameters, inherited ones included;
            // static-ness and return type are not checked.
            testClass.getMethod("suite");
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
