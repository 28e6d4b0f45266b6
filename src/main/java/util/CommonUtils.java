package util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared tasks that screens hand over to be run later, on the next {@link #execute()} (the base
 * activity's common task).
 */
public class CommonUtils {
    private static final List<Runnable> TASKS = new ArrayList<>();

    public static synchronized void post(Runnable task) {
        TASKS.add(task);
    }

    /** Runs the tasks posted so far, in order, and forgets them. */
    public static void execute() {
        List<Runnable> tasks;
        synchronized (CommonUtils.class) {
            tasks = new ArrayList<>(TASKS);
            TASKS.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
