// Stand-in for a merged library's record manager (obfuscated): handles a record's id with its payload and callback.
package managers;

import callbacks.Callback;

public interface Manager {
    void handle(String id, Payload payload, Callback callback);
}
