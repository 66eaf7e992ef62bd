/*
 * Network task whose only work is asking FeatureManager to sync features using the task's context;
 * finishing and cancelling do nothing.
 */
package app.network.task;

import android.content.Context;

import com.instabug.library.network.BaseNetworkTask;

import app.lifecycle.FeatureManager;

public class BackgroundSyncTask extends BaseNetworkTask {

    public BackgroundSyncTask(Context context) {
        super(context);
    }

    @Override
    public void onHandleTask() throws Exception {
        FeatureManager.getInstance().syncFeatures(getContext());
    }

    @Override
    public void onTaskFinished() {

    }

    @Override
    public void onTaskCancelled() {

    }
}
