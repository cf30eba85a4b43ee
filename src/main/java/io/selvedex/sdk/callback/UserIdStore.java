package io.selvedex.sdk.callback;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.network.RequestFactory;

/** Keeps the ids the user-API requests send; the answers' callbacks report back to it. */
public class UserIdStore {
    public final DataRegistry registry;
    public final RequestFactory requests;
    private volatile String dfnId;

    public UserIdStore(DataRegistry registry, RequestFactory requests) {
        this.registry = registry;
        this.requests = requests;
        this.dfnId = registry.getString(ConfigKey.STRING_DFN_ID, null);
    }

    public void setDfnId(String dfnId) {
        this.dfnId = dfnId;
    }

    public String getDfnId() {
        return dfnId;
    }
}
