// Stand-in for Play services' task continuation (its name is not used by the callers): the step a task runs once it is complete.
package N4;

public interface Continuation {
    /** Returns the next value, or a task whose outcome the chain takes over. */
    Object then(h_2 task) throws Exception;
}
