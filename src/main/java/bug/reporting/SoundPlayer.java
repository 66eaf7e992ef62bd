/*
 * Shows an AlertDialog listing the sub-categories of a report type over the activity that Instabug
 * tracks as current. The labels are built in the same order as the category list, so the tapped
 * index selects the matching category, which is then handed to a new CategoryLaunchTask together
 * with this picker, the context and the report type.
 */
package bug.reporting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.instabug.bug.model.ReportCategory;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import java.util.List;

import bug.reporting.model.ReportType;

/**
 * The category picker of a report type: lists its sub-categories over the current screen; picking one runs a
 * CategoryLaunchTask.
 */
public class SoundPlayer {
    public static SoundPlayer instance;

    public void show(final Context context, String title, Uri screenshotUri, final ReportType reportType) {
        // The dialog is built on this tracked activity, not on the context passed in; context is
        // only handed on to the task.
        Activity activity = InstabugInternalTrackingDelegate.getInstance().getCurrentActivity();
        final List<ReportCategory> categories = ReportCategory.getSubCategories(reportType);
        // Index i of labels matches index i of categories, which lets onClick map which back to a
        // category.
        String[] labels = new String[categories.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = categories.get(i).getLabel();
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // run() is called directly on the thread that delivers the click;
                        // SoundPlayer.this hands this picker, not the outer dialog, to the task.
                        new CategoryLaunchTask(SoundPlayer.this, categories.get(which), context, reportType).run();
                    }
                })
                .show();
    }
}
