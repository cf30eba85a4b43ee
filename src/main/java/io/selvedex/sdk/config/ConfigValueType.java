package io.selvedex.sdk.config;

/** The type a ConfigKey's value is read as. */
public enum ConfigValueType {
    BOOLEAN,
    INT,
    DOUBLE,
    LONG,
    STRING
}
