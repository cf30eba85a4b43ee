package io.selvedex.sdk.t;

/** Base of the big-picture push properties (app.event.BaseEventModel). */
public class BigPicturePushProperties {
}
