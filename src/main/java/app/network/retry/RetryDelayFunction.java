package app.network.retry;

import com.instabug.library.settings.SettingsManager;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.network.RetryFailure;
import r.c.j;
import r.c.o_2;
import r.c.w.d_2;
import r.c.x.e.c.b0_2;
import r.c.x.e.c.i;

/**
 * Maps a retry attempt number to the delay before the next try, or to an immediate failure.
 */
public class RetryDelayFunction implements d_2<Integer, j<Long>> {

    public RetryDelayFunction(SessionController.RetryOwner retryOwner) {
    }

    @Override
    public j<Long> apply(Integer i) throws Exception {
        // When the UUID migration request is no longer wanted, the retry chain ends with a
        // RetryFailure instead of waiting.
        if (SettingsManager.getInstance().shouldMakeUUIDMigrationRequest()){
            // Exponential backoff: wait e^attempt seconds before the next try
            long delay = (long) Math.pow(Math.E, i);
            TimeUnit unit = TimeUnit.SECONDS;
            o_2 scheduler = r.c.z.a.b_4;
            r.c.x.b.b.a(unit, "unit is null");
            r.c.x.b.b.a(scheduler, "scheduler is null");
            // e^attempt truncated to whole seconds: attempt 1 waits 2s, attempt 2 waits 7s,
            // attempt 3 waits 20s.
            return new b0_2(Math.max(delay, 0L), unit, scheduler);
        } else {
            RetryFailure failure = new RetryFailure();
            r.c.x.b.b.a(failure, "exception is null");
            Callable callable = r.c.x.b.a.a(failure);
            r.c.x.b.b.a(callable, "errorSupplier is null");
            j<Long> error = new i<>(callable);
            return error;
        }
    }
}
