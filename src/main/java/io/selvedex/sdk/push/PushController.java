package io.selvedex.sdk.push;

// CONTRACT (signatures only, to be filled by the SDK work).
public class PushController {
    public void b() {
    }
}
