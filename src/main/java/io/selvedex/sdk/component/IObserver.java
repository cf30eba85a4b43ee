package io.selvedex.sdk.component;

/** Told of SDK callbacks through EventDispatcher. */
public interface IObserver {
    void update(Object data);
}
