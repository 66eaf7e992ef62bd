/*
 * Maps a retry attempt number to an Observable that waits before the next attempt while the
 * settings still ask for the UUID migration request, and otherwise fails with RetryFailure.
 */
package app.network.retry;

import com.instabug.library.settings.SettingsManager;

import java.util.concurrent.TimeUnit;

import app.network.RetryFailure;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RetryDelayFunction implements Function<Integer, Observable<Long>> {

    public RetryDelayFunction(SessionController.RetryOwner retryOwner) {
    }

    @Override
    public Observable<Long> apply(Integer i) throws Exception {
        if (SettingsManager.getInstance().shouldMakeUUIDMigrationRequest()){
            // Exponential backoff: wait e^attempt seconds before the next try
            long delay = (long) Math.pow(Math.E, i);
            return Observable.timer(delay, TimeUnit.SECONDS);
        } else {
            // Ends the returned stream with an error instead of a delay.
            return Observable.error(new RetryFailure());
        }
    }
}
