// Stand-in for a library's token-expiry callback interface.
package tokens;

public interface TokenCallback {
    void onTokenExpired();
}
