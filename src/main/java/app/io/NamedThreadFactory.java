/*
 * Wraps the JVM's default thread factory and names each thread with the prefix, a hyphen and a
 * counter that starts at 1; prefix io gives io-1, io-2, and so on.
 */
package app.io;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

	public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

	public final AtomicInteger threadCounter = new AtomicInteger(1);

	public final String namePrefix;

	public NamedThreadFactory(final String namePrefix) {
		super();
		this.namePrefix = namePrefix;
	}

	@Override
	public Thread newThread(final Runnable r) {
		final Thread newThread = defaultFactory.newThread(r);
		// getAndIncrement keeps numbers unique even when several threads call newThread at once.
		newThread.setName(namePrefix + "-" + threadCounter.getAndIncrement());
		return newThread;
	}
}
