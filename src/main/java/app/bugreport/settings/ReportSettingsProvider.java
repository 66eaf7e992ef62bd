/*
 * One shared, lazily made holder of the bug report settings, read through its getters. The fields
 * are public, so they can be changed directly, and the getters return the live objects, not
 * copies. It starts with extra fields DISABLED and an empty list, the initial screenshot on, and
 * no dismiss callback.
 */
package app.bugreport.settings;

import com.instabug.library.OnSdkDismissCallback;

import java.util.ArrayList;
import java.util.List;

import app.bugreport.model.ExtraField;
import app.bugreport.state.ExtraFieldsState;

/**
 * The bug report settings: the extra fields (default ones or the app's own), the attachment options and the
 * callback told when the report screens are left.
 */
public class ReportSettingsProvider {
    public static ReportSettingsProvider instance;
    public ExtraFieldsState extraFieldsState = ExtraFieldsState.DISABLED;
    /**
     * Starts empty; in the DISABLED state these are the only extra fields a report gets.
     */
    public List<ExtraField> extraFields = new ArrayList<>();
    public AttachmentOptions attachmentOptions = new AttachmentOptions();
    /**
     * Stays null until set, and until then its getter returns null.
     */
    public OnSdkDismissCallback onSdkDismissCallback;

    public static ReportSettingsProvider getInstance() {
        if (instance == null) {
            instance = new ReportSettingsProvider();
        }
        return instance;
    }

    public ExtraFieldsState getExtraFieldsState() {
        return extraFieldsState;
    }

    public List<ExtraField> getExtraFields() {
        return extraFields;
    }

    public AttachmentOptions getAttachmentOptions() {
        return attachmentOptions;
    }

    public OnSdkDismissCallback getOnSdkDismissCallback() {
        return onSdkDismissCallback;
    }

    /**
     * What a report is sent with: the screenshot taken at invocation.
     */
    public static class AttachmentOptions {
        public boolean shouldTakesInitialScreenshot = true;

        public boolean isShouldTakesInitialScreenshot() {
            return shouldTakesInitialScreenshot;
        }
    }
}
