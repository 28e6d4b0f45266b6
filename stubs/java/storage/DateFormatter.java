// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package storage;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import logmodel.BufferedLogEntry;
import sdk.state.SdkInstance;

public final class DateFormatter {
    private static final LogPersister PERSISTER = new LogPersister();

    private DateFormatter() {
    }

    public static LogPersister getLogPersister(Context context, SdkInstance sdkInstance) {
        return PERSISTER;
    }

    /** Keeps persisted log entries in memory (the SDK writes them to its database). */
    public static final class LogPersister {
        private final List<BufferedLogEntry> logs = new ArrayList<>();

        public synchronized void persistLogs(List<BufferedLogEntry> entries) {
            logs.addAll(entries);
        }
    }
}
