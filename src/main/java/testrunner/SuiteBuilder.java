package testrunner;

import org.junit.runner.Runner;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.RunnerBuilder;

/**
 * Builds JUnit suites whose child runners come from runnerForClass. That method is public and not
 * final, so a subclass can change how every child runner is made.
 */
public class SuiteBuilder {

	public static SuiteBuilder create() {
		return new SuiteBuilder();
	}

	/**
	 * Returns the runner that the given provider builds for the test class.
	 */
	public Runner runnerForClass(RunnerBuilder runnerProvider, Class<?> testClass)
			throws Throwable {
		return runnerProvider.runnerForClass(testClass);
	}

	/**
	 * @return a {@link Suite} over {@code testClasses} whose runners come from
	 *         {@link #runnerForClass}
	 */
	public Runner createSuite(RunnerBuilder runnerProvider, Class<?>[] testClasses)
			throws InitializationError {
		// Anything the suite constructor throws is rethrown unchecked
		try {
			// The anonymous provider sends each class through runnerForClass on this instance, so
			// an override of that method applies to every class in the suite.
			return new Suite(new RunnerBuilder() {
				@Override
				public Runner runnerForClass(Class<?> testClass) throws Throwable {
					return SuiteBuilder.this.runnerForClass(runnerProvider, testClass);
				}
			}, testClasses);
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t)
			throws T {
		// Casting to T lets a checked throwable escape without being declared
		throw (T) t;
	}
}
