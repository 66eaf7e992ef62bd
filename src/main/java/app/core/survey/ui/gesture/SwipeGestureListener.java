/*
 * Classifies a finished fling by its main axis and hands one swipe, or a tap, to the
 * OnSwipeListener.
 */
package app.core.survey.ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings into swipes (left, right, up, down) and single taps into taps.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Distance in pixels and fling velocity in pixels per second that a swipe must exceed.
     */
    public static final int SWIPE_DISTANCE = 100;
    public static final int SWIPE_VELOCITY = 100;
    public final OnSwipeListener listener;

    public SwipeGestureListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true reports the down as handled, so a touch listener returning the detector's
        // result keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        listener.onTap();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if (start == null || end == null) {
            // The framework may pass a null start event; no swipe is reported then.
            return false;
        }
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        // The larger axis wins, and equal movement counts as vertical. Example: dx -150, dy 40 and
        // velocityX -800 give onSwipeLeft. If the winning axis misses a threshold, false is
        // returned without trying the other.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                if (dx > 0) {
                    listener.onSwipeRight();
                } else {
                    listener.onSwipeLeft();
                }
                return true;
            }
        } else if (Math.abs(dy) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
            if (dy > 0) {
                listener.onSwipeDown();
            } else {
                listener.onSwipeUp();
            }
            return true;
        }
        return false;
    }

    public interface OnSwipeListener {
        void onSwipeLeft();

        void onSwipeRight();

        void onTap();

        void onSwipeUp();

        void onSwipeDown();
    }
}
