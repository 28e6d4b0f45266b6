/*
 * Runs each task by posting it to a handler on the main looper, so the task runs later on the main
 * thread.
 */
package retrofit.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
  public final Handler handler = new Handler(Looper.getMainLooper());
  @Override public void execute(Runnable r) {
    handler.post(r);
  }
}
