/*
 * Keeps a single shared session that holds the bug report being written and how the reporting
 * screens were left. init creates a draft with the device state collected at that moment, but only
 * when none exists yet, and then points both report-session holders at that same draft. Every
 * holder therefore edits one object until something clears draft.
 */
package bug.reporting;

import android.content.Context;

import com.instabug.bug.OnSdkDismissedCallback;
import com.instabug.library.model.State;

import app.ReportSession;
import bug.reporting.model.ReportDraft;

/**
 * The bug reporting session: the draft being written (also the report of the report screens and of the
 * disclaimer), and how the screens were left.
 */
public class BugSession {
    /**
     * One instance, created when the class loads and shared by every caller.
     */
    public static BugSession instance = new BugSession();
    public ReportDraft draft;
    public OnSdkDismissedCallback.DismissType dismissType = OnSdkDismissedCallback.DismissType.CANCEL;

    /** Starts a new draft, with the device state taken now, unless one is being written. */
    public void init(Context context) {
        // An existing draft is kept, so the device state stays the one collected at the first
        // init, and dismissType keeps its value.
        if (draft == null) {
            draft = new ReportDraft();
            draft.state = State.collect(context);
            dismissType = OnSdkDismissedCallback.DismissType.CANCEL;
        }
        // Runs on every call, even when the draft is kept, so both holders point at the same
        // object as draft; a change made through any of them shows in all three.
        app.bugreport.session.ReportSession.report = draft;
        ReportSession.instance.report = draft;
    }
}
