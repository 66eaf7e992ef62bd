// Stand-in for the Instabug SDK (com.instabug.*): the service that sends the answered announcements; the stand-in
// has no server to send to, so it only takes the work.
package com.instabug.survey.announcements.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class InstabugAnnouncementSubmitterService extends IntentService {
    public InstabugAnnouncementSubmitterService() {
        super("InstabugAnnouncementSubmitterService");
    }

    public static void a(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
