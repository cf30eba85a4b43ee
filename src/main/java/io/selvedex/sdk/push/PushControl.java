package io.selvedex.sdk.push;

/** What PushHandler drives: the controller of the SDK's work. */
public interface PushControl {
}
