package app.network;

/**
 * The error that ends the retries of a request that is not to be retried.
 */
public class RetryFailure extends Exception {
}
