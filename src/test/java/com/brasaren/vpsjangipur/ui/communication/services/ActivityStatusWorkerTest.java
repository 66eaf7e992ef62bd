/*
 * Checks that ActivityStatusWorker.enqueue schedules unique work that needs a network, and that
 * the worker then posts the status. enqueueAndRun builds a status for content 31, activity 7 and
 * student 4711 and enqueues it. It then reads back the WorkSpec that WorkManager stored, builds
 * the worker by hand from the spec's id and input, and calls doWork on the test thread. One test
 * expects success and checks the posted JSON fields. The other answers 500 and expects failure,
 * not retry, after a single post.
 */
package com.brasaren.vpsjangipur.ui.communication.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import app.activity.model3.Activity;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testhost.AppHost;

/** A communication activity's status: enqueued by ActivityStatusWorker.enqueue, posted by the worker. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStatusWorkerTest {

    /**
     * The path the worker posts to; both tests answer it and then look for the recorded request.
     */
    private static final String STATUS_PATH = "/flaskapp/mycommunication/CCEController/updateActivityStatus";

    @Rule
    public final AppHost host = new AppHost();

    /** Enqueues a status of content 31 and runs the worker WorkManager would start for it, once the device is online. */
    private static ListenableWorker.Result enqueueAndRun(String state) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity.Status status = new Activity.Status();
        status.setContentMasterId(31);
        status.setActivityId(7);
        status.setStudentId(4711);
        status.setStatus(state);
        ActivityStatusWorker.Companion.enqueue(app, status);

        // The unique work name is work_ followed by the content master id, here 31, and exactly
        // one entry must exist under it.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("work_31").get();
        assertEquals(1, work.size());
        WorkManagerImpl manager = WorkManagerImpl.getInstance(app);
        // WorkInfo does not expose the worker class or the constraints, so the stored WorkSpec is
        // loaded from WorkManager's database by the work's id.
        WorkSpec spec = manager.getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString());
        assertEquals(ActivityStatusWorker.class.getName(), spec.workerClassName);
        // The work requires a CONNECTED network, so WorkManager would hold it until the device is
        // online.
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
        // Built directly from the spec's id and input instead of waiting for WorkManager to run
        // it, with no tags and run attempt 0.
        ActivityStatusWorker worker = new ActivityStatusWorker(app, new WorkerParameters(UUID.fromString(spec.id), spec.input,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(),
                manager.getWorkTaskExecutor(), manager.getConfiguration().getWorkerFactory(), null, null));
        // doWork runs on the test thread, so its result is known when it returns.
        return worker.doWork();
    }

    @Test
    public void statusIsPostedForTheStudent() throws Exception {
        host.server().answer("POST", STATUS_PATH, "{\"status\":\"ok\"}");

        assertEquals(ListenableWorker.Result.success(), enqueueAndRun("Completed"));

        // A short wait is enough, because the post was made inside doWork, which has already
        // returned.
        RecordedRequest sent = host.server().awaitRequest("POST", STATUS_PATH, 100);
        assertNotNull("the status was not posted", sent);
        String body = sent.getBody().readUtf8();
        // The body is checked by substring, so field order in the JSON does not matter.
        assertTrue(body, body.contains("\"contentMasterId\":31") && body.contains("\"studentId\":4711"));
        assertTrue(body, body.contains("\"activityId\":7") && body.contains("\"status\":\"Completed\""));
    }

    @Test
    public void aRefusedStatusFailsWithoutRetry() throws Exception {
        host.server().answer("POST", STATUS_PATH, 500, "{}");

        // A 500 answer makes the worker return failure rather than retry, so WorkManager would not
        // post it again.
        assertEquals(ListenableWorker.Result.failure(), enqueueAndRun("Started"));
        assertNotNull(host.server().awaitRequest("POST", STATUS_PATH, 100));
    }
}
