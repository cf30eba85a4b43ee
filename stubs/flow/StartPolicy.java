// Stand-in for kotlinx.coroutines' SharingStarted (not on the path), without its members.
package flow;

public interface StartPolicy {
}
