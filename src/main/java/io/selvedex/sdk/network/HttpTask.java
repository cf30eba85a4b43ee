package io.selvedex.sdk.network;

import io.selvedex.sdk.component.AbxLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request and hands the answer to its callback: a 2xx status calls onSuccess with the
 * body, anything else onFailure with the status (-1 when no answer came). Both get the object
 * the task was made with.
 */
public class HttpTask<T> {
    public interface Callback<T> {
        void onSuccess(String body, int code, T object);

        void onFailure(int code, T object);
    }

    /** A callback that is handed whatever object its task carries. */
    public interface ResponseListener extends Callback<Object> {
    }

    private final Callback<T> callback;
    private final T object;

    public HttpTask(Callback<T> callback, T object) {
        this.callback = callback;
        this.object = object;
    }

    /** Sends the request on a new thread, or on the calling one when blocking (never the main thread). */
    public void execute(RequestFactory.Request request, boolean blocking) {
        if (blocking) {
            send(request);
        } else {
            new Thread(() -> send(request), "abx-http").start();
        }
    }

    private void send(RequestFactory.Request request) {
        int code = -1;
        String body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.method);
            if (request.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                body = read(connection.getInputStream());
            }
            connection.disconnect();
        } catch (IOException e) {
            AbxLog.w(request.method + " " + request.url + " failed", e, true);
        }
        if (body != null) {
            callback.onSuccess(body, code, object);
        } else {
            callback.onFailure(code, object);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream input = in) {
            input.transferTo(bytes);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }
}
