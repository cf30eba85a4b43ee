package callback;

/** Hands a deferred deeplink to its listener (posted to the main thread). */
public class DeferredDeeplinkTask implements Runnable {
    public final DeferredDeeplinkListener listener;
    public final String deeplink;

    public DeferredDeeplinkTask(DeferredDeeplinkListener listener, String deeplink) {
        this.listener = listener;
        this.deeplink = deeplink;
    }

    @Override
    public void run() {
        listener.onDeeplinkReceived(deeplink);
    }
}
