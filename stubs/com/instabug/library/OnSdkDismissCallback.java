// Stand-in for the Instabug SDK (com.instabug.*): the callback told how and for which report the SDK was dismissed.
package com.instabug.library;

public interface OnSdkDismissCallback {
    void call(DismissType dismissType, ReportType reportType);

    enum DismissType {
        SUBMIT,
        ADD_ATTACHMENT,
        CANCEL
    }

    enum ReportType {
        BUG,
        FEEDBACK,
        OTHER
    }
}
