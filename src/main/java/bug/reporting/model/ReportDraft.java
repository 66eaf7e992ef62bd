/*
 * Holds the state of one report while it is being written. Every field is public and starts at a
 * usable default, and categories and attachments start as empty lists rather than null. The two
 * getters return those same lists, so callers edit the draft in place.
 */
package bug.reporting.model;

import com.instabug.library.model.Attachment;
import com.instabug.library.model.BaseReport;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.bugreport.model.ExtraField;

/**
 * A bug report being written: its message, categories, attachments, extra fields and the state taken with it.
 */
public class ReportDraft extends BaseReport {
    /**
     * A fresh random id is drawn for every new draft, so two drafts never share an id by default.
     */
    public String id = UUID.randomUUID().toString();
    public String message;
    public BugState bugState = BugState.IN_PROGRESS;
    public String temporaryServerToken;
    public ReportType type = ReportType.BUG;
    public List<String> categories = new ArrayList<>();
    public String viewHierarchy;
    public List<Attachment> attachments = new ArrayList<>();
    /**
     * ScreenshotHelper sets this once the captured bitmap is saved; it stays unchanged if
     * capturing or saving fails.
     */
    public String screenshotPath;
    public boolean shouldTakeScreenshot;
    /** Null until the extra fields screen builds them for this report. */
    public List<ExtraField> extraFields;

    public List<String> getCategoriesList() {
        return categories;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public enum BugState {
        IN_PROGRESS,
        READY_TO_BE_SENT
    }
}
