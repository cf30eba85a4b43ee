// Stand-in for a crash reporter's stack-trace trimming strategy interface.
package stacktrace;

public interface TrimmingStrategy {
    StackTraceElement[] trimStackTrace(StackTraceElement[] elements);
}
