// Stand-in for the Instabug SDK (com.instabug.*): wraps an app activity's window callback so that its touches also
// reach the app's GestureTracker (user steps), which the stand-in creates with the first touch.
package com.instabug.library.tracking;

import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import app.lifecycle.GestureTracker;

public class TouchTrackingCallback extends WindowCallbackWrapper {
    public TouchTrackingCallback(Window.Callback wrapped) {
        super(wrapped);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (GestureTracker.instance == null) {
            GestureTracker.instance = new GestureTracker();
        }
        GestureTracker.instance.gestureDetector.onTouchEvent(event);
        GestureTracker.instance.scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
