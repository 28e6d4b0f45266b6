package app.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import junit.framework.TestCase;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.internal.runners.ErrorReportingRunner;
import org.junit.internal.runners.JUnit38ClassRunner;
import org.junit.internal.runners.SuiteMethod;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;

import testrunner.JUnitCore;

public class RunnerSelectorTest {

    public static class Plain {
        @Test
        public void passes() {
        }

        @Test
        public void fails() {
            throw new AssertionError("boom");
        }
    }

    public static class Legacy extends TestCase {
        public void testNothing() {
        }
    }

    public static class WithSuiteMethod {
        public static junit.framework.Test suite() {
            return new junit.framework.TestSuite(Legacy.class);
        }

        @Test
        public void runByJUnit4() {
        }
    }

    public static class CountingRunner extends Runner {
        public final Class<?> testClass;

        public CountingRunner(Class<?> testClass) {
            this.testClass = testClass;
        }

        @Override
        public Description getDescription() {
            return Description.createSuiteDescription(testClass);
        }

        @Override
        public void run(RunNotifier notifier) {
        }
    }

    public static class NoClassConstructorRunner extends CountingRunner {
        public NoClassConstructorRunner() {
            super(Object.class);
        }
    }

    @Ignore
    @RunWith(CountingRunner.class)
    public static class IgnoredAndAnnotated {
    }

    @RunWith(CountingRunner.class)
    public class Outer {
        public class Inner {
        }
    }

    @RunWith(NoClassConstructorRunner.class)
    public static class BadRunner {
    }

    @Test
    public void picksTheFirstBuilderThatMatches() throws Throwable {
        RunnerSelector withSuites = new RunnerSelector(true);
        assertTrue(withSuites.runnerForClass(IgnoredAndAnnotated.class) instanceof IgnoredClassRunner);
        assertTrue(withSuites.runnerForClass(Legacy.class) instanceof JUnit38ClassRunner);
        assertTrue(withSuites.runnerForClass(Plain.class) instanceof BlockJUnit4ClassRunner);
        assertTrue(withSuites.runnerForClass(WithSuiteMethod.class) instanceof SuiteMethod);
        // With suites off the suite() method is not looked at and the class falls to JUnit 4.
        assertTrue(new RunnerSelector(false).runnerForClass(WithSuiteMethod.class) instanceof BlockJUnit4ClassRunner);
    }

    @Test
    public void runWithOnAnEnclosingClassBuildsTheRunnerForTheInnerClass() throws Throwable {
        Runner runner = new RunnerSelector(true).runnerForClass(Outer.Inner.class);
        assertEquals(Outer.Inner.class, ((CountingRunner) runner).testClass);
    }

    @Test
    public void runnerWithoutAClassConstructorIsReportedAsAnError() throws Throwable {
        Runner runner = new RunnerSelector(true).runnerForClass(BadRunner.class);
        assertTrue(runner instanceof ErrorReportingRunner);
        Result result = new org.junit.runner.JUnitCore().run(runner);
        assertTrue(result.getFailures().get(0).getMessage().contains("NoClassConstructorRunner should have a public constructor"));
    }

    @Test
    public void coreRunsClassesThroughTheSelector() {
        Result result = JUnitCore.runClasses(Plain.class, Legacy.class, IgnoredAndAnnotated.class);
        assertEquals(3, result.getRunCount());
        assertEquals(1, result.getFailureCount());
        assertEquals(1, result.getIgnoreCount());
    }
}
