package io.selvedex.sdk.registry;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.k.UserApiClient;
import io.selvedex.sdk.network.RequestFactory;

/** The SDK's config store: the user-API owner that also answers the user id. */
public class UserStore extends UserApiClient {
    public UserStore(DataRegistry registry, RequestFactory requests) {
        super(registry, requests);
    }

    public String getId() {
        return registry.getString(ConfigKey.STRING_USER_ID, null);
    }
}
