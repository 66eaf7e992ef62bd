// Stand-in for the Instabug SDK (com.instabug.*): told when the SDK is invoked.
package com.instabug.library;

public interface OnSdkInvokedCallback {
    void onSdkInvoked();
}
