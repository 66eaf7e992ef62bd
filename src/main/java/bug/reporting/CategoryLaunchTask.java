package bug.reporting;

import android.content.Context;

import com.instabug.bug.model.ReportCategory;

import bug.reporting.model.ReportType;

import common.report.intents.ReportIntentFactory;

/**
 * The task to be done when a category was selected:
 * <ul>
 * <li>Add the selected category to the current report draft</li>
 * <li>Start the report screen matching the report type</li>
 * </ul>
 */
public class CategoryLaunchTask implements Runnable {
    public final SoundPlayer controller;
    public final ReportCategory category;
    public final Context context;
    public final ReportType reportType;


    public CategoryLaunchTask(SoundPlayer controller, ReportCategory category, Context context, ReportType reportType) {
        this.controller = controller;
        this.category = category;
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        // The chosen label is appended after the header category added on invocation, so the list
        // holds the header first and then the sub-category.
        BugSession.instance.draft.categories.add(category.getLabel());
        // Any other report type, such as NOT_AVAILABLE, records the category but starts no screen.
        if (reportType == ReportType.FEEDBACK) {
            context.startActivity(ReportIntentFactory.createFeedbackIntent(context));
        } else if (reportType == ReportType.BUG) {
            context.startActivity(ReportIntentFactory.createBugReportIntent(context));
        }
    }
}
