/*
 * Wraps a ready-made JUnit Runner as a Request, with factories for one class, a single method,
 * several classes, or a load error. Each factory builds its runner immediately, and fromRunner
 * captures it in an anonymous subclass, so getRunner returns that same object on every call.
 * sortWith and filterBy build a new runner from this request through JUnit's sorting or filtering
 * request and wrap it in a new RunnerRequest.
 */
package testrunner;

import java.util.Comparator;

import app.testing2.TestFilter;
import app.runner.RunnerSelector;

import org.junit.internal.requests.ClassRequest;
import org.junit.internal.requests.FilterRequest;
import org.junit.internal.requests.SortingRequest;
import org.junit.internal.runners.ErrorReportingRunner;
import org.junit.runner.Description;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runners.model.InitializationError;

public abstract class RunnerRequest extends Request {

	public static RunnerRequest forClasses(final SuiteBuilder builder, Class<?>... testClasses) {
		try {
			// Each class gets the runner that this RunnerSelector builds, routed through
			// SuiteBuilder.runnerForClass.
			Runner suiteRunner = builder.createSuite(new RunnerSelector(true), testClasses);
			return fromRunner(suiteRunner);
		} catch (InitializationError e) {
			// InitializationError is turned into an unchecked exception, so callers of forClasses
			// need no throws clause.
			throw new RuntimeException(
					"Bug in robin's brain: Suite constructor, called as above, should always complete");
		}
	}

	public static RunnerRequest forMethod(Class<?> testClass, String methodName) {
		Description method = Description.createTestDescription(testClass, methodName);
		// Builds the runner for the whole class, then narrows it to the one method whose
		// description matches.
		return forClass(testClass).filterByDescription(method);
	}

	public static RunnerRequest forClass(Class<?> testClass) {
		return fromRunner(new ClassRequest(testClass).getRunner());
	}

	public static RunnerRequest forClassWithoutSuite(Class<?> testClass) {
		return fromRunner(new ClassRequest(testClass, false).getRunner());
	}

	public static RunnerRequest forAllClasses(Class<?>... classes) {
		return forClasses(JUnitCore.newSuiteBuilder(), classes);
	}

	public static RunnerRequest forError(Class<?> testClass, Throwable cause) {
		// The cause is not thrown here; the returned runner reports it as a test failure when it
		// is run.
		return fromRunner(new ErrorReportingRunner(testClass, cause));
	}

	public static RunnerRequest fromRunner(final Runner runner) {
		return new RunnerRequest() {
			@Override
			public Runner getRunner() {
				return runner;
			}
		};
	}

	/**
	 * @return a {@link RunnerRequest} that wraps this one with {@code comparator}
	 */
	public RunnerRequest sortWith(Comparator<Description> comparator) {
		return fromRunner(new SortingRequest(this, comparator).getRunner());
	}

	/**
	 * @return a {@link RunnerRequest} that wraps this one with {@code filter}
	 */
	public RunnerRequest filterBy(TestFilter filter) {
		return fromRunner(new FilterRequest(this, filter).getRunner());
	}

	public RunnerRequest filterByDescription(Description method) {
		TestFilter filter = TestFilter.forMethod(method);

		return filterBy(filter);
	}

	public abstract Runner getRunner();

}
