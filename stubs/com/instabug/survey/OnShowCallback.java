// Stand-in for the Instabug SDK (com.instabug.*): told when a survey is shown.
package com.instabug.survey;

public interface OnShowCallback {
    void onShow();
}
