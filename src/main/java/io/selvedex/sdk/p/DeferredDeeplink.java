package io.selvedex.sdk.p;

/** A deferred-deeplink answer: the link, null when there is none. */
public class DeferredDeeplink {
    public final String link;

    public DeferredDeeplink(String link) {
        this.link = link;
    }
}
