package io.selvedex.sdk.network;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/** Builds the SDK's HTTP requests; HttpTask sends them. */
public class RequestFactory {
    /** A request not yet sent: its address, method and JSON body (null for none). */
    public static final class Request {
        public final URL url;
        public final String method;
        public final String body;

        Request(URL url, String method, String body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }
    }

    /** A GET request; throws for a malformed address. */
    public Request create(String url) throws MalformedURLException {
        return create(url, "GET", null);
    }

    public Request create(String url, String method, JSONObject body) throws MalformedURLException {
        return new Request(new URL(url), method, body == null ? null : body.toString());
    }
}
