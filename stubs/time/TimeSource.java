// Stand-in for a crash reporter's current-time provider (passed through only).
package time;

public interface TimeSource {
}
