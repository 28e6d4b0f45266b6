package testrunner;

import org.junit.runner.Describable;
import org.junit.runner.Description;
import org.junit.runner.notification.RunNotifier;

public abstract class TestRunner implements Describable {

	public abstract void run(RunNotifier notifier);

	/**
	 * Counts from the description, so the number always agrees with what getDescription reports.
	 */
	public int countTests() {
		return getDescription().testCount();
	}

	/**
	 * @return a description of the tests that this runner will run
	 */
	@Override
	public abstract Description getDescription();
}
