package io.selvedex.sdk.domain.model;

/** The outcome of a server request: a value, or a failure with the HTTP status (-1 when no answer came). */
public final class Result<T> {
    public final boolean success;
    public final T value;
    public final int code;

    private Result(boolean success, T value, int code) {
        this.success = success;
        this.value = value;
        this.code = code;
    }

    public static <T> Result<T> success(T value, int code) {
        return new Result<>(true, value, code);
    }

    public static <T> Result<T> failure(int code) {
        return new Result<>(false, null, code);
    }

    @Override
    public String toString() {
        return success ? "Success(" + value + ")" : "Failure(" + code + ")";
    }
}
