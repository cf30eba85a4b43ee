/*
 * Mutable DataModel holding a request payload, raw header map and retry count.
 */
package app.network;

import app.model.DataModel;

import java.util.HashMap;

public final class RequestParams implements DataModel {
    public String payload;
    public HashMap headers;
    public int retryCount;
}
