package app.network.retry;

import com.instabug.library.settings.SettingsManager;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.network.RetryFailure;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableTimer;
import io.reactivex.internal.operators.observable.ObservableError;

/**
 * Maps a retry attempt number to the delay before the next try, or to an immediate failure.
 */
public class RetryDelayFunction implements Function<Integer, Observable<Long>> {

    public RetryDelayFunction(SessionController.RetryOwner retryOwner) {
    }

    @Override
    public Observable<Long> apply(Integer i) throws Exception {
        // When the UUID migration request is no longer wanted, the retry chain ends with a
        // RetryFailure instead of waiting.
        if (SettingsManager.getInstance().shouldMakeUUIDMigrationRequest()){
            // Exponential backoff: wait e^attempt seconds before the next try
            long delay = (long) Math.pow(Math.E, i);
            TimeUnit unit = TimeUnit.SECONDS;
            Scheduler scheduler = io.reactivex.schedulers.Schedulers.computation();
            io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null");
            io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null");
            // e^attempt truncated to whole seconds: attempt 1 waits 2s, attempt 2 waits 7s,
            // attempt 3 waits 20s.
            return new ObservableTimer(Math.max(delay, 0L), unit, scheduler);
        } else {
            RetryFailure failure = new RetryFailure();
            io.reactivex.internal.functions.ObjectHelper.requireNonNull(failure, "exception is null");
            Callable callable = io.reactivex.internal.functions.Functions.justCallable(failure);
            io.reactivex.internal.functions.ObjectHelper.requireNonNull(callable, "errorSupplier is null");
            Observable<Long> error = new ObservableError<>(callable);
            return error;
        }
    }
}
