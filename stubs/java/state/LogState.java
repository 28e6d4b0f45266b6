// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package state;

public final class LogState {
    private static volatile boolean consoleEnabled;
    private static volatile boolean fileEnabled;
    private static volatile boolean printable = true;

    private LogState() {
    }

    public static boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public static boolean isFileEnabled() {
        return fileEnabled;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
