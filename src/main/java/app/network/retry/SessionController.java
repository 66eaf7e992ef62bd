/*
 * Namespace for the retry types: a RetryOwner carries the FailureCallback that receives each
 * failed try's Throwable.
 */
package app.network.retry;

/**
 * The retries of a session request.
 */
public class SessionController {
    /**
     * A request that is retried, and who is told when a try fails.
     */
    public static class RetryOwner {
        public final FailureCallback failureCallback;

        public RetryOwner(FailureCallback failureCallback) {
            this.failureCallback = failureCallback;
        }
    }

    public interface FailureCallback {
        void onFailed(Throwable throwable);
    }
}
