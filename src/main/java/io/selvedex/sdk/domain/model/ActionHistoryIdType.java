package io.selvedex.sdk.domain.model;

/** Whether an action-history id is a device id or a user id. */
public enum ActionHistoryIdType {
    DEVICE,
    USER
}
