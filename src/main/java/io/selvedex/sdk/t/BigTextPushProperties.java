package io.selvedex.sdk.t;

/** Base of the big-text push properties (app.event.ExtendedBaseModel). */
public class BigTextPushProperties {
}
