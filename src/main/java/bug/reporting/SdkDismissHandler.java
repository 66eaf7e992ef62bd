/*
 * Runs when the SDK UI is dismissed. It reports the dismissal to the registered callback, deletes
 * the draft's attachment files, clears the session draft, and relaunches BugReportingActivity from
 * the target activity if one is tracked.
 */
package bug.reporting;

import android.app.Activity;
import android.content.Intent;

import com.instabug.bug.view.BugReportingActivity;
import com.instabug.library.internal.storage.DiskUtils;
import com.instabug.library.model.Attachment;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;
import com.instabug.library.util.InstabugSDKLogger;

import app.bugreport.settings.ReportSettingsProvider;

/**
 * Handles all the bug reporting-specific actions taken on AppDismissed event
 */
public class SdkDismissHandler {


    public static void onSdkDismissed() {
        InstabugSDKLogger.d(SdkDismissHandler.class, "SDK dismissed Handle sdk dismissing");
        // notify listener
        if (ReportSettingsProvider.getInstance().getOnSdkDismissCallback() != null && BugSession.instance.draft != null) {
            // The callback runs before the draft is cleared because it reads the draft's type. It
            // is skipped when there is no draft.
            ReportSettingsProvider.getInstance().getOnSdkDismissCallback()
                    .call(ReportUtils.toDismissType(BugSession.instance.dismissType),
                            ReportUtils.toReportType(BugSession.instance.draft.type));
        }

        // clean all pending attachment files
        if (BugSession.instance.draft != null &&
                BugSession.instance.draft.getAttachments() != null) {
            // This removes the files from disk only; the draft that lists them is dropped right
            // after.
            for (Attachment attachment : BugSession.instance.draft.getAttachments()) {
                DiskUtils.deleteFile(attachment.getLocalPath());
            }
        }
        // reset session data
        BugSession.instance.draft = null;

        Activity targetActivity = InstabugInternalTrackingDelegate.getInstance().getTargetActivity();
        if (targetActivity != null) {

            Activity currentActivity = InstabugInternalTrackingDelegate.getInstance().getCurrentActivity();

            // The intent is built with the current activity as its context but is started from the
            // target activity, with no transition animation.
            Intent unbugIntent = new Intent(currentActivity, BugReportingActivity.class);
            unbugIntent.putExtra("com.instabug.library.process", 169);
            unbugIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            targetActivity.startActivity(unbugIntent);
        }
    }
}
