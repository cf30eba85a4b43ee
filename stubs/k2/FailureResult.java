// Stand-in for androidx.work's ListenableWorker.Result.Failure (not served): a failed result with its output.
package k2;

public final class FailureResult {
    public final WorkData output;

    public FailureResult(WorkData output) {
        this.output = output;
    }
}
