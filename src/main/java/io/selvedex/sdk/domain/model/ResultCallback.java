package io.selvedex.sdk.domain.model;

/** Gets the outcome of an SDK request once. */
public interface ResultCallback<T> {
    enum ResultStatus {
        SUCCESS,
        FAILURE
    }

    void onResult(ResultStatus status, T result);
}
