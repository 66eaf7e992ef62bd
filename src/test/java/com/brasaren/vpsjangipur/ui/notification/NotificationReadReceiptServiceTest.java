/*
 * Robolectric test of the read-receipt path. NotificationReadReceiptService.enqueueReadReceipt
 * schedules a job with JobScheduler, and the WorkKeepingJobScheduler shadow keeps the enqueued
 * work instead of running it. The test then creates the service and hands it that work by hand.
 * Finally it waits for the PUT on the server.
 */
package com.brasaren.vpsjangipur.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** A notification's read receipt: enqueued by NotificationReadReceiptService.enqueueReadReceipt, put by the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class NotificationReadReceiptServiceTest {

    /**
     * The path orders the message id 77, source WOTD and user 4711 differently from the enqueue
     * call's argument order.
     */
    private static final String RECEIPT_PATH =
            "/CommunicationModule2/updateReadReceipt/appMessageId/77/sourceAppId/WOTD/userId/4711";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The enqueued list is static and shared across tests, so it is cleared for the size check
        // below to count only this test's work.
        WorkKeepingJobScheduler.enqueued.clear();
    }

    @Test
    public void readReceiptIsPutForTheMessageSourceAndUser() throws Exception {
        host.server().answer("PUT", RECEIPT_PATH, "{\"status\":\"ok\"}");

        NotificationReadReceiptService.enqueueReadReceipt(app, "WOTD", "77", "4711");

        // The job is looked up by id 1.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertNotNull("no job pending", job);
        assertEquals(NotificationReadReceiptService.class.getName(), job.getService().getClassName());
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        // The service is only created, and onHandleWork runs on the test thread with the kept
        // intent, because the shadow never processes the work itself.
        ServiceController<NotificationReadReceiptService> controller =
                Robolectric.buildService(NotificationReadReceiptService.class).create();
        // What the job's processor does with each piece of work (on its own thread)
        controller.get().onHandleWork(WorkKeepingJobScheduler.enqueued.get(0).getIntent());

        assertNotNull("the read receipt was not sent", host.server().awaitRequest("PUT", RECEIPT_PATH, 5000));
        controller.destroy();
    }
}
