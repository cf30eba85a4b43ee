// Stand-in for androidx.concurrent's AbstractResolvableFuture.Cancellation (obfuscated): the value of a cancelled future.
package v2;

public final class CancelledState {
}
