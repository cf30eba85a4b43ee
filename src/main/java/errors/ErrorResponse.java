package errors;

import model.ResultResponse;

/** A request refused before it was sent: status -1 and the SDK's error code (e.g. -254). */
public class ErrorResponse extends ResultResponse {
    public ErrorResponse(int status, int resultCode) {
        super(status, resultCode);
    }
}
