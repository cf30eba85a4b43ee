package io.selvedex.sdk.p;

/** A deferred-deeplink answer: a is the link, null when there is none. */
public class a_2 {
    public final String a;

    public a_2(String a) {
        this.a = a;
    }
}
