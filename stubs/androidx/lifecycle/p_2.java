// Stand-in for lifecycle-process' obfuscated event type (not on the class path): the two events the delayed dispatch sends.
package androidx.lifecycle;

public enum p_2 {
    ON_PAUSE,
    ON_STOP
}
