package testrunner;

import java.util.Comparator;

import app.testing2.TestFilter;
import request.ClassRequest;
import request.FilterRequest;
import request.SortingRequest;
import app.runner.RunnerSelector;
import testing.ErrorRunner;

import org.junit.runner.Description;
import org.junit.runners.model.InitializationError;

public abstract class Request2 {

	/**
	 * Builds one suite over all the classes with a RunnerSelector constructed with true.
	 * createSuite already rethrows its failures unchecked, so the InitializationError branch is
	 * not expected to run.
	 */
	public static Request2 forClasses(final SuiteBuilder builder, Class<?>... testClasses) {
		try {
			TestRunner suiteRunner = builder.createSuite(new RunnerSelector(true), testClasses);
			return fromRunner(suiteRunner);
		} catch (InitializationError e) {
			throw new RuntimeException(
					"Bug in robin's brain: Suite constructor, called as above, should always complete");
		}
	}

	public static Request2 forMethod(Class<?> testClass, String methodName) {
		Description method = Description.createTestDescription(testClass, methodName);
		// Runs the class request, filtered down to the single description for methodName.
		return forClass(testClass).filterByDescription(method);
	}

	public static Request2 forClass(Class<?> testClass) {
		return new ClassRequest(testClass);
	}

	public static Request2 forClassWithoutSuite(Class<?> testClass) {
		return new ClassRequest(testClass, false);
	}

	public static Request2 forAllClasses(Class<?>... classes) {
		return forClasses(JUnitCore.newSuiteBuilder(), classes);
	}

	public static Request2 forError(Class<?> testClass, Throwable cause) {
		return fromRunner(new ErrorRunner(testClass, cause));
	}

	/**
	 * Wraps a runner that already exists. Every getRunner call returns that same instance.
	 */
	public static Request2 fromRunner(final TestRunner runner) {
		return new Request2() {
			@Override
			public TestRunner getRunner() {
				return runner;
			}
		};
	}

	/**
	 * @return a {@link Request2} that wraps this one with {@code comparator}
	 */
	public Request2 sortWith(Comparator<Description> comparator) {
		return new SortingRequest(this, comparator);
	}

	/**
	 * @return a {@link Request2} that wraps this one with {@code filter}
	 */
	public Request2 filterBy(TestFilter filter) {
		return new FilterRequest(this, filter);
	}

	public Request2 filterByDescription(Description method) {
		TestFilter filter = TestFilter.forMethod(method);

		return filterBy(filter);
	}

	public abstract TestRunner getRunner();

}
