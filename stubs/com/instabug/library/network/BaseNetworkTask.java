// Stand-in for the Instabug SDK (com.instabug.*): a network task of the SDK, run on a background thread by
// start(); it finishes with onTaskFinished, or onTaskCancelled when onHandleTask throws.
package com.instabug.library.network;

import android.content.Context;

public abstract class BaseNetworkTask {
    public final Context context;

    public BaseNetworkTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onHandleTask() throws Exception;

    public abstract void onTaskFinished();

    public abstract void onTaskCancelled();

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleTask();
                    onTaskFinished();
                } catch (Exception e) {
                    onTaskCancelled();
                }
            }
        }).start();
    }
}
