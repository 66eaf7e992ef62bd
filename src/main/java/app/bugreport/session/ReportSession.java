/*
 * Marks the current draft as ready to send, stores it through BugStorage, and records on the
 * shared bug session that the report screens were left by a submit. report is static and must be
 * set before commit runs.
 */
package app.bugreport.session;

import android.content.Context;

import com.instabug.bug.OnSdkDismissedCallback;

import org.json.JSONException;

import bug.reporting.BugSession;
import bug.reporting.BugStorage;
import bug.reporting.model.ReportDraft;

/**
 * The report being written (the bug session's draft); commit stores it to be sent.
 */
public class ReportSession {
    public static ReportDraft report;

    public static void commit(Context context) {
        // The state is set before storing, so the stored record carries the ready state.
        report.bugState = ReportDraft.BugState.READY_TO_BE_SENT;
        try {
            BugStorage.insertBug(report);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the dismiss type below is still set to submit.
            e.printStackTrace();
        }
        BugSession.instance.dismissType = OnSdkDismissedCallback.DismissType.SUBMIT;
    }
}
