// Stand-in for a media player's Loader.Loadable interface.
package loader;

import java.io.IOException;

public interface LoadTask {
    void load() throws IOException;

    void cancelLoad();
}
