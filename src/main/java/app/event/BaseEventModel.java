/*
 * Declares an abstract subclass of BigPicturePushProperties that adds no members.
 */
package app.event;

public abstract class BaseEventModel extends io.selvedex.sdk.t.BigPicturePushProperties {}
