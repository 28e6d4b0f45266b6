package app.runner;

import java.util.Arrays;

import org.junit.runners.model.RunnerBuilder;
import org.junit.runner.Runner;

public class RunnerSelector extends RunnerBuilder {

    public final boolean suiteEnabled;

    public RunnerSelector(boolean suiteEnabled) {
        this.suiteEnabled = suiteEnabled;
    }

    @Override
    public Runner runnerForClass(Class<?> testClass) throws Throwable {

        // Order matters: an ignored class is never inspected further, and the JUnit 4 builder must
        // stay last because it never returns null.
        for (RunnerBuilder builder : Arrays.asList(
                createIgnoredRunnerBuilder(),
                createAnnotatedRunnerBuilder(),
                createDefaultRunner(),
                createJUnit38RunnerBuilder(),
                createJUnit4RunnerBuilder()
        )) {
            Runner testRunner = builder.safeRunnerForClass(testClass);
            if (testRunner != null) {
                return testRunner;
            }
        }
        return null;
    }

    public RunnerBuilder createDefaultRunner() {
        return (RunnerBuilder) (suiteEnabled ? new SuiteMethodRunnerBuilder() : new NullRunnerBuilder());
    }

    public AnnotatedRunnerBuilder createAnnotatedRunnerBuilder() {
        // Passes itself so @RunWith runners that take a RunnerBuilder resolve child classes
        // through this same chain.
        return new AnnotatedRunnerBuilder(this);
    }

    public IgnoredRunnerBuilder createIgnoredRunnerBuilder() {
        return new IgnoredRunnerBuilder();
    }

    public JUnit38RunnerBuilder createJUnit38RunnerBuilder() {
        return new JUnit38RunnerBuilder();
    }

    public JUnit4RunnerBuilder createJUnit4RunnerBuilder() {
        return new JUnit4RunnerBuilder();
    }
}
