/*
 * Formats a thread's current stack as text: the thread's toString on the first line, then one "at
 * " line per frame, top of the stack first. An empty stack gives only the first line.
 */
package app.json;

public class ThreadDumper {
    public static String getThreadDump(Thread thread) {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] stack = thread.getStackTrace();
        builder.append(thread.toString() + "\n");
        if (stack != null && stack.length != 0) {
            int len = stack.length;
            for (int i = 0; i < len; i++) {
                StackTraceElement element = stack[i];
                builder.append("at " + element.toString() + "\n");
            }
        }
        return builder.toString();
    }

}
