/*
 * Holds the shared steps for starting a report and maps internal enums to the types of the public
 * dismiss callback. Both invocation listeners call prepareInvocation and then
 * cleanUpTargetActivity. SdkDismissHandler uses the two converters when it reports a dismissal.
 */
package bug.reporting;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.instabug.bug.BugPlugin;
import com.instabug.bug.OnSdkDismissedCallback;
import com.instabug.library.OnSdkDismissCallback;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;
import com.instabug.library.util.memory.MemoryUtils;

import bug.reporting.model.ReportDraft;
import bug.reporting.model.ReportType;
import bug.reporting.screenshot.capture.ScreenshotHelper;
import app.bugreport.settings.ReportSettingsProvider;

/**
 * Utility class to handle the general scenarios of sending a report
 */
public class ReportUtils {

    /**
     * Initializes the bug session and, when initial screenshots are enabled in the settings,
     * stores the screenshot path on the current {@link ReportDraft}
     *
     * @param screenshotUri the captured screenshot, may be null
     */
    public static void prepareInvocation(@Nullable Uri screenshotUri) {
        // When the bug plugin is not registered, BugSession is not initialized here and the draft
        // keeps the state it already had.
        BugPlugin bugPlugin = (BugPlugin) InstabugCore.getXPlugin(BugPlugin.class);
        if (bugPlugin != null) {
            BugSession.instance.init(bugPlugin.getAppContext());
        }

        // The screenshot path is recorded only when a URI was given and the attachment options
        // enable the initial screenshot; otherwise the draft's path is left as it was.
        if (screenshotUri != null &&
                ReportSettingsProvider.getInstance().getAttachmentOptions().isShouldTakesInitialScreenshot()) {

            BugSession.instance.draft.screenshotPath = screenshotUri.getPath();
        }
    }

    public static void cleanUpTargetActivity() {
        Activity targetActivity = InstabugInternalTrackingDelegate.getInstance().getTargetActivity();
        // With no tracked target activity there is nothing to capture, so the method returns
        // before it reads the draft.
        if (targetActivity == null) {
            return;
        }

        ReportDraft report = BugSession.instance.draft;

        // capture the target activity when the draft asks for a screenshot
        if (report != null && report.shouldTakeScreenshot && !MemoryUtils.isLowMemory(targetActivity)) {
            ScreenshotHelper.captureScreenshot(targetActivity);
        }
    }


    public static OnSdkDismissCallback.DismissType toDismissType(OnSdkDismissedCallback.DismissType dismissType) {
        // Any value other than SUBMIT or ADD_ATTACHMENT, CANCEL included, maps to CANCEL. A null
        // argument throws NullPointerException from the switch.
        switch (dismissType) {
            case SUBMIT:
                return OnSdkDismissCallback.DismissType.SUBMIT;
            case ADD_ATTACHMENT:
                return OnSdkDismissCallback.DismissType.ADD_ATTACHMENT;
            case CANCEL:
            default:
                return OnSdkDismissCallback.DismissType.CANCEL;
        }
    }

    public static OnSdkDismissCallback.ReportType toReportType(ReportType reportType) {
        // NOT_AVAILABLE becomes OTHER, FEEDBACK stays FEEDBACK, and BUG or any other value becomes
        // BUG.
        switch (reportType) {
            case FEEDBACK:
                return OnSdkDismissCallback.ReportType.FEEDBACK;
            case NOT_AVAILABLE:
                return OnSdkDismissCallback.ReportType.OTHER;
            case BUG:
            default:
                return OnSdkDismissCallback.ReportType.BUG;
        }
    }
}
