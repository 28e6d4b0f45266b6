/*
 * Runs JUnit test classes and collects a Result, either from the command line or from code. A
 * SuiteBuilder turns class arrays into a RunnerRequest, the request yields one Runner, and run()
 * drives it through a shared RunNotifier. Listeners added with addListener stay on that notifier
 * across runs. run() adds its own Result listener in front of them and removes it when the run
 * ends.
 */
package testrunner;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Test;
import junit.runner.Version;

import org.junit.internal.JUnitSystem;
import org.junit.internal.RealSystem;
import org.junit.internal.TextListener;
import org.junit.internal.runners.JUnit38ClassRunner;
import org.junit.runner.Result;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;

public class JUnitCore {

	public final RunNotifier notifier;

	public JUnitCore() {
		this.notifier = new RunNotifier();
	}

	public static void main(String... args) {
		JUnitCore runner = new JUnitCore();
		Result result = runner.runMain(new RealSystem(), args);
		// The exit code is 0 only when every test passed; any failure gives 1.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public Result run(Runner runner) {
		Result result = new Result();
		RunListener listener = result.createListener();
		// Added first, so the Result records each event before other listeners see it. The finally
		// block removes it, which gives the next run on this notifier a fresh count.
		notifier.addFirstListener(listener);
		try {
			notifier.fireTestRunStarted(runner.getDescription());
			runner.run(notifier);
			notifier.fireTestRunFinished(result);
		} finally {
			removeListener(listener);
		}
		return result;
	}

	public Result runMain(JUnitSystem system, String... args) {
		system.out().println("JUnit version " + Version.id());
		TextListener listener = new TextListener(system);
		// This text listener stays registered after runMain returns, so a second runMain on the
		// same instance prints through two listeners.
		addListener(listener);
		// Each argument names a test class; an unknown name is reported as a failing request.
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String arg : args) {
			try {
				classes.add(Class.forName(arg));
			} catch (ClassNotFoundException e) {
				// The first class that cannot be loaded ends the loop. With arguments A, Missing,
				// B, neither A nor B runs; only the load error is reported.
				return runRequest(RunnerRequest.forError(JUnitCore.class, e));
			}
		}
		return runRequest(RunnerRequest.forClasses(newSuiteBuilder(), classes.toArray(new Class<?>[0])));
	}

	public static SuiteBuilder newSuiteBuilder() {
		return new SuiteBuilder();
	}

	public static Result runClassesWith(SuiteBuilder builder, Class<?>... classes) {
		JUnitCore core = new JUnitCore();
		return core.runClassesUsing(builder, classes);
	}

	public static Result runClasses(Class<?>... classes) {
		return runClassesWith(newSuiteBuilder(), classes);
	}

	public void addListener(RunListener listener) {
		notifier.addListener(listener);
	}

	public String getVersion() {
		return Version.id();
	}

	public void removeListener(RunListener listener) {
		notifier.removeListener(listener);
	}

	public Result runTest(Test test) {
		return run(new JUnit38ClassRunner(test));
	}

	public Result runClassesUsing(SuiteBuilder builder, Class<?>... classes) {
		return runRequest(RunnerRequest.forClasses(builder, classes));
	}

	public Result runRequest(RunnerRequest request) {
		Runner runner = request.getRunner();

		return run(runner);
	}

	public Result runClassesDefault(Class<?>... classes) {
		return runClassesUsing(newSuiteBuilder(), classes);
	}
}
