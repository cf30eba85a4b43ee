/*
 * Declares a single no-argument callback with no result, called through run.
 */
package app.event;

public interface Action {
    void run();
}
