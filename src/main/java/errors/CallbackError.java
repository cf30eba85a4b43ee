package errors;

import model.ResultResponse;

/** A request refused before it was sent: status -1 and the SDK's error code (e.g. -253, -254). */
public class CallbackError extends ResultResponse {
    public CallbackError(int status, int resultCode) {
        super(status, resultCode);
    }
}
