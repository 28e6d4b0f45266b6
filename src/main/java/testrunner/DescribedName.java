/*
 * Immutable pair of a JUnit Description and a name, both required to be non-null.
 */
package testrunner;

import org.junit.runner.Description;

public final class DescribedName {

	public final Description description;
	public final String name;

	public DescribedName(Description description, String name) {
		if (name == null || description == null) {
			// throw null raises a NullPointerException, so neither field can ever hold null.
			throw null;
		}
		this.description = description;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Description getDescription() {
		return description;
	}

}
