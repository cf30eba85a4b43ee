package io.selvedex.sdk.o;

// CONTRACT (signatures only, to be filled by the SDK work).
public class b_2 {
    public void a() {
    }
}
