/*
 * Maps each attribution failure constant to its fixed integer code.
 */
package model;

/** Attribution error codes. */
public enum ErrorCode {
    UNKNOWN_ERROR(-1),
    NO_CONVERSION(1);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
