// Stand-in for androidx.work's WorkInfo.State (not served; obfuscated).
package k2;

public enum I_2 {
    ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED
}
