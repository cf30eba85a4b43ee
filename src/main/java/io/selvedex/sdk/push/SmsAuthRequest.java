package io.selvedex.sdk.push;

import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.registry.UserStore;

/** The controller's hold on the parts an authentication request needs. */
public class SmsAuthRequest {
    public final AppComponents components;
    public final UserStore userStore;

    public SmsAuthRequest(AppComponents components, UserStore userStore) {
        this.components = components;
        this.userStore = userStore;
    }
}
