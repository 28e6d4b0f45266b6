package cockroach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

// A plain Application: the app's own start installs the guard with its listener in a boot task.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashHandlerTest {

    final List<String> uncaught = new CopyOnWriteArrayList<>();
    final List<String> errors = new CopyOnWriteArrayList<>();
    final CountDownLatch loopStarted = new CountDownLatch(1);

    @Test
    public void guardReportsCrashesAndKeepsTheLoopRunning() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // An earlier app start in this sandbox may have installed the guard already.
        CrashHandler.initialized = false;
        try {
            CrashHandler.init(RuntimeEnvironment.getApplication(), new app.crash.CrashHandler() {
                @Override
                public void onStart() {
                    loopStarted.countDown();
                }

                @Override
                public void onError(Throwable throwable) {
                    errors.add(throwable.getMessage());
                }

                @Override
                public void onUncaught(Thread thread, Throwable exception) {
                    uncaught.add(exception.getMessage());
                }
            });

            // A background thread's crash is reported, and that thread still ends.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker");
            });
            worker.start();
            worker.join(5000);
            assertEquals("[worker]", uncaught.toString());

            // The first crash on a looper thread starts the guard's loop there; later messages that
            // throw are reported and the loop goes on to the next message.
            AtomicReference<Handler> handler = new AtomicReference<>();
            Thread looperThread = new Thread(() -> {
                Looper.prepare();
                handler.set(new Handler(Looper.myLooper()));
                CrashHandler.handleCrash(new IllegalStateException("first"));
            });
            looperThread.setDaemon(true);
            looperThread.start();
            assertTrue(loopStarted.await(5, TimeUnit.SECONDS));

            CountDownLatch nextMessageRan = new CountDownLatch(1);
            // the next message is queued by the throwing one, so it is queued before the throw
            handler.get().post(() -> {
                handler.get().post(nextMessageRan::countDown);
                throw new IllegalArgumentException("second");
            });
            assertTrue(nextMessageRan.await(5, TimeUnit.SECONDS));
            assertEquals("[worker, first]", uncaught.toString());
            assertEquals("[second]", errors.toString());
            assertTrue(CrashHandler.isCrashing() && looperThread.isAlive());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
