// Stand-in for a login SDK's token-refresh callback interface.
package oauth;

public interface RefreshCallback {
    void onSuccess();

    void onFailure(String message);

    void onError(int errorCode, String message);
}
