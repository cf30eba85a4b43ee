// Stand-in for androidx.work's ListenableWorker.Result.Retry (not served): a request to run the work again later.
package k2;

public final class RetryResult {
}
