// Stand-in for the Instabug SDK (com.instabug.*): how the bug reporting screens were left.
package com.instabug.bug;

public interface OnSdkDismissedCallback {
    enum DismissType {
        SUBMIT,
        ADD_ATTACHMENT,
        CANCEL
    }
}
