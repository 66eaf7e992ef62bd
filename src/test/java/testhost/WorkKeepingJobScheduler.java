/*
 * Records every piece of work a JobIntentService enqueues in one static list, while still passing
 * each enqueue on to Robolectric's own scheduler. A test then calls runFirst, which builds the
 * service, invokes its protected onHandleWork by reflection with the first recorded intent, and
 * runs the main looper before destroying the service. The list is shared by every test in the JVM
 * and is only added to here.
 */
package testhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;
import androidx.core.app.JobIntentService;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Robolectric's job scheduler, keeping the work a JobIntentService enqueues (Robolectric's own drops it), so that a test
 * can hand the service the very intent the program enqueued. Clear it at a test's start.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /**
     * Static, so work recorded by one test is still there for the next unless it is cleared. Both
     * enqueue and runFirst read it.
     */
    public static final List<JobWorkItem> enqueued = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        // Recorded before delegating, so the scheduler's own result is still returned unchanged.
        enqueued.add(work);
        return super.enqueue(job, work);
    }

    /** Hands the first work kept to a new [service], as the job's processor does (its onHandleWork), then idles the main looper. */
    public static void runFirst(Class<? extends JobIntentService> service) throws Exception {
        ServiceController<? extends JobIntentService> controller = Robolectric.buildService(service).create();
        // (protected, and the services are in other packages)
        Method handleWork = service.getDeclaredMethod("onHandleWork", Intent.class);
        handleWork.setAccessible(true);
        // Reads the first item without removing it, so a second call hands over the same work
        // again. With nothing recorded, get(0) throws.
        handleWork.invoke(controller.get(), enqueued.get(0).getIntent());
        // Runs the main-looper tasks that onHandleWork posted, before destroy tears the service
        // down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
    }
}
