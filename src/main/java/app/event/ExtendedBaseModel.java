/*
 * Declares an abstract subclass of BigTextPushProperties that adds no members.
 */
package app.event;

public abstract class ExtendedBaseModel extends io.selvedex.sdk.t.BigTextPushProperties {}
