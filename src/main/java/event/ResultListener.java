/*
 * A single-callback interface; implementers get each ResultResponse through onResult.
 */
package event;

import model.ResultResponse;

public interface ResultListener {
    void onResult(ResultResponse result);
}
