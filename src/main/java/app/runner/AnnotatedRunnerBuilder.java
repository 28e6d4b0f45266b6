package app.runner;

import java.lang.reflect.Modifier;

import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;

import org.junit.runners.model.RunnerBuilder;
import org.junit.runner.Runner;

public class AnnotatedRunnerBuilder extends RunnerBuilder {
    public static final String CUSTOM_RUNNER_ERROR_FORMAT = "Custom runner class %s should have a public constructor with signature %s(Class testClass)";
    public final RunnerBuilder defaultRunnerBuilder;

    public AnnotatedRunnerBuilder(RunnerBuilder defaultRunnerBuilder) {
        this.defaultRunnerBuilder = defaultRunnerBuilder;
    }

    @Override
    public Runner runnerForClass(Class<?> testClass) throws Exception {
        Class<?> currentTestClass = testClass;
        // Example: for non-static Outer.Inner annotated only on Outer, Inner is checked, then
        // Outer, and Outer's runner is built for Inner; a static nested class ends the search
        // after itself, and null means no annotation was found.
        while (currentTestClass != null) {
            RunWith runWithAnnotation = (RunWith) currentTestClass.getAnnotation(RunWith.class);
            if (runWithAnnotation != null) {
                return createRunner(runWithAnnotation.value(), testClass);
            }
            currentTestClass = getEnclosingNonStaticClass(currentTestClass);
        }
        return null;
    }

    public Runner createRunner(Class<? extends Runner> runnerClass, Class<?> testClass) throws Exception {
        try {

            return runnerClass.getConstructor(Class.class).newInstance(testClass);
        } catch (NoSuchMethodException e) {

            try {

                return (Runner) runnerClass.getConstructor(Class.class, RunnerBuilder.class).newInstance(testClass, this.defaultRunnerBuilder);
            } catch (NoSuchMethodException e2) {
                String simpleName = runnerClass.getSimpleName();
                throw new InitializationError(String.format(CUSTOM_RUNNER_ERROR_FORMAT, new Object[]{simpleName, simpleName}));
            }
        }
    }

    public final Class<?> getEnclosingNonStaticClass(Class<?> testClass) {
        if (testClass.isMemberClass() && !Modifier.isStatic(testClass.getModifiers())) {
            return testClass.getEnclosingClass();
        }
        return null;
    }
}
