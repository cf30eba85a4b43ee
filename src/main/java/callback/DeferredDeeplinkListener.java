package callback;

/** Gets the deferred deeplink, on the main thread. */
public interface DeferredDeeplinkListener {
    void onDeeplinkReceived(String deeplink);
}
