// Stand-in for the Instabug SDK (com.instabug.*): the service that uploads the finished sessions; the stand-in has
// no server to upload to, so it only takes the work.
package com.instabug.library.network.worker.uploader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class InstabugSessionUploaderService extends IntentService {
    public InstabugSessionUploaderService() {
        super("InstabugSessionUploaderService");
    }

    public static void a(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
