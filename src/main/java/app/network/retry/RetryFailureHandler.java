/*
 * Forwards each retry error to the owner's failure callback, then returns the accompanying integer
 * unchanged.
 */
package app.network.retry;

import io.reactivex.functions.BiFunction;

public class RetryFailureHandler implements BiFunction<Throwable, Integer, Integer> {

    public final SessionController.RetryOwner owner;

    public RetryFailureHandler(SessionController.RetryOwner retryOwner) {
        this.owner = retryOwner;
    }

    @Override
    public Integer apply(Throwable throwable, Integer integer) throws Exception {
        this.owner.failureCallback.onFailed(throwable);
        return integer;
    }
}
