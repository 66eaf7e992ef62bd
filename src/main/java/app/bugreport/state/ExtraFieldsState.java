/*
 * The three modes for a report's extra fields; ReportSettingsProvider starts in DISABLED.
 */
package app.bugreport.state;

/**
 * Which extra fields a bug report has: the default fields (optional or required), or the app's own (DISABLED:
 * no default fields).
 */
public enum ExtraFieldsState {
    ENABLED_WITH_OPTIONAL_FIELDS,
    ENABLED_WITH_REQUIRED_FIELDS,
    DISABLED
}
