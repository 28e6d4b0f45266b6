package testrunner;

import system.RealJUnitSystem;
import system.TextListener;
import testing.JUnit3Runner;
import version.Version;

import junit.framework.Test;

import org.junit.internal.JUnitSystem;
import org.junit.runner.JUnitCommandLineParseResult;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;

public class JUnitCore {

	public final RunNotifier notifier;

	public JUnitCore() {
		this.notifier = new RunNotifier();
	}

	public static void main(String... args) {
		JUnitCore runner = new JUnitCore();
		Result result = runner.runMain(new RealJUnitSystem(), args);
		// The exit status is 0 only when the run succeeded, and 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public Result run(TestRunner runner) {
		Result result = new Result();
		RunListener listener = result.createListener();
		notifier.c(listener);
		// The finally block passes the result's listener to removeListener even when the runner
		// throws. A core that runs again therefore does not report into an earlier Result.
		try {
			notifier.k(runner.getDescription());
			runner.run(notifier);
			notifier.fireTestRunFinished(result);
		} finally {
			removeListener(listener);
		}
		return result;
	}

	public Result runMain(JUnitSystem system, String... args) {
		system.out().println("JUnit version " + Version.id());
		JUnitCommandLineParseResult result = JUnitCommandLineParseResult.parse(args);
		TextListener listener = new TextListener(system);
		// The text listener stays registered after the run, so each runMain call on the same core
		// adds one more.
		addListener(listener);
		return runRequest(result.createRequest(newSuiteBuilder()));
	}

	public static SuiteBuilder newSuiteBuilder() {
		return new SuiteBuilder();
	}

	/**
	 * Each call uses a new core, so listeners added to some other core never see these runs.
	 */
	public static Result runClassesWith(SuiteBuilder builder, Class<?>... classes) {
		JUnitCore core = new JUnitCore();
		return core.runClassesUsing(builder, classes);
	}

	public static Result runClasses(Class<?>... classes) {
		return runClassesWith(newSuiteBuilder(), classes);
	}

	public void addListener(RunListener listener) {
		notifier.d(listener);
	}

	public String getVersion() {
		return Version.id();
	}

	public void removeListener(RunListener listener) {
		notifier.n(listener);
	}

	public Result runTest(Test test) {
		return run(new JUnit3Runner(test));
	}

	public Result runClassesUsing(SuiteBuilder builder, Class<?>... classes) {
		return runRequest(Request2.forClasses(builder, classes));
	}

	public Result runRequest(Request2 request) {
		TestRunner runner = request.getRunner();

		return run(runner);
	}

	public Result runClassesDefault(Class<?>... classes) {
		return runClassesUsing(newSuiteBuilder(), classes);
	}
}
