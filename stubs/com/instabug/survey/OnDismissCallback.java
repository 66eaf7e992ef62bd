// Stand-in for the Instabug SDK (com.instabug.*): told when a survey is dismissed.
package com.instabug.survey;

public interface OnDismissCallback {
    void onDismiss();
}
