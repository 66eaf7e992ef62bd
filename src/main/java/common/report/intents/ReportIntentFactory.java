/*
 * Builds intents for the report screen, each tagged with a report_type extra. The two named
 * factories pass "bug" or "feedback" to create, which also accepts any other type string.
 */
package common.report.intents;

import android.content.Context;
import android.content.Intent;

import com.instabug.bug.view.BugReportingActivity;

/**
 * The intents that open the report screen, for a bug or for feedback.
 */
public class ReportIntentFactory {
    public static Intent createBugReportIntent(Context context) {
        return create(context, "bug");
    }

    public static Intent createFeedbackIntent(Context context) {
        return create(context, "feedback");
    }

    public static Intent create(Context context, String reportType) {
        Intent intent = new Intent(context, BugReportingActivity.class);
        intent.putExtra("report_type", reportType);
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
