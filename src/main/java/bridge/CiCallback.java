package bridge;

import errors.CallbackError;
import event.ResultListener;

/** Gets the answer of setCiProperty: the server's result, or an error found before sending. */
public interface CiCallback extends ResultListener {
    default void onError(CallbackError error) {
        onResult(error);
    }
}
