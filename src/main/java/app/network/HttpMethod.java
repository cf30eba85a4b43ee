/*
 * HTTP method names paired with their string values, plus NONE.
 */
package app.network;

public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    NONE("");

    public final String value;

    HttpMethod(String value) {
        this.value = value;
    }
}
