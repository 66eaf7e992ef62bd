/*
 * Three fixed kinds of report; a new ReportDraft starts as BUG.
 */
package bug.reporting.model;

/**
 * The kind of a report.
 */
public enum ReportType {
    BUG,
    FEEDBACK,
    NOT_AVAILABLE
}
