// Stand-in for a Flutter plugin's reply channel (the Firebase plugins are not served): the answer
// of a plugin call, a value or an error.
package completion;

public interface Reply {
    void success(Object result);

    void error(Throwable error);
}
