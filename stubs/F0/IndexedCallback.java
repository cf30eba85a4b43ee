// Stand-in for a merged library's indexed callback (obfuscated): kind 14 runs the poster's pending task.
package F0;

import Y3.TaskPoster;

public final class IndexedCallback implements Runnable {
    private final TaskPoster poster;
    private final int kind;

    public IndexedCallback(TaskPoster poster, int kind) {
        this.poster = poster;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 14) poster.pending.run();
    }
}
