/*
 * Turns touch input fed to two Android gesture detectors into recorded user steps. The tap and
 * pinch listeners send each recognized gesture to trackGesture with a point, which takes the
 * current target activity and hit-tests its decor view for the deepest visible view under that
 * point. For flings, trackGesture instead picks the nearest scrollable or swipeable view on the
 * ancestor chain. It then derives a label and a resource entry name, and, depending on two feature
 * states, adds a GestureEvent to the step recorder, a repro step to the visual user steps manager,
 * both or neither. The detectors see only the motion events their owner forwards to them.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsSeekBar;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.instabug.library.Feature;
import com.instabug.library.Instabug;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;
import com.instabug.library.util.InstabugDateFormatter;
import com.instabug.library.util.StringUtility;

import app.lifecycle.model.GestureEvent;
import app.lifecycle.gesture.GestureType;
import app.lifecycle.recording.StepRecorder;
import app.steps.VisualUserStepsManager;
import app.utils.SpannableHelper;

/**
 * Detects taps, double taps, long presses, flings and pinches through gesture detectors
 *  and records them as user steps and repro steps.
 *  The target of a gesture is the deepest view found under the touch point.
 */
public class GestureTracker {

    public static GestureTracker instance;

    // constructors

    public GestureTracker() {
        // Both detectors use the application context, and their listeners call back into this
        // tracker through GestureTracker.this.
        gestureDetector = new GestureDetector(Instabug.getApplicationContext(), new TapListener());
        scaleDetector = new ScaleGestureDetector(Instabug.getApplicationContext(), new PinchListener());
    }

    // fields

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    // gesture detectors

    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The detector confirms a single tap only after ruling out a second tap, so a double tap
         * records one DOUBLE_TAP rather than two TAPs.
         */
        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            handleGesture(GestureTracker.this, GestureType.TAP, e);
            return false;
        }
        @Override public boolean onDoubleTap(MotionEvent e) {
            handleGesture(GestureTracker.this, GestureType.DOUBLE_TAP, e);
            return false;
        }
        /**
         * Keeps the latest down event so onFling has a start event when the detector passes none.
         */
        @Override public boolean onDown(MotionEvent e) {
            lastDown = e;
            return super.onDown(e);
        }
        @Override public void onLongPress(MotionEvent e) {
            handleGesture(GestureTracker.this, GestureType.LONG_PRESS, e);
        }
        /**
         * If e1 and lastDown are both null, handleGesture drops the fling.
         */
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // fall back to the last down event when e1 is missing
            if(null == e1) e1 = lastDown;

            handleGesture(GestureTracker.this, GestureType.FLING, e1);
            return false;
        }

        /**
         * Null until the first down event arrives; overwritten on every down.
         */
        public MotionEvent lastDown;
    }
    public class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Returning true lets the detector carry on with the scale gesture; a pinch is recorded
         * once, at its start, at the focal point, with no int truncation.
         */
        @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
            trackGesture(GestureType.PINCH, detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    // helpers

    public static void handleGesture(GestureTracker self, GestureType type, MotionEvent event) {
        // A null event records nothing; raw coordinates are truncated, so 120.7 becomes 120.
        if(null == event) return;
        self.trackGesture(type, (int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * instanceof also matches subclasses, so custom switches, seek bars or pagers count as swipe
     * targets.
     */
    public final boolean isSwipeable(View v) {
        boolean isSwipeable = v instanceof SwitchCompat || v instanceof AbsSeekBar || v instanceof ViewPager;
        return isSwipeable;
    }

    /**
     * Records nothing when there is no target activity or no view under the point.
     */
    public final void trackGesture(GestureType gestureType, float x, float y) {

        // get the activity
        Activity activity = InstabugInternalTrackingDelegate.getInstance().getTargetActivity();
        if(null == activity) return;

        // get the touch target view
        View targetView = findViewAt(activity.getWindow().getDecorView(), (int)x, (int)y);
        if(null == targetView) return;

        // a fling is reported as a scroll or a swipe of the nearest view that can handle it, otherwise it is ignored
        if(gestureType == GestureType.FLING) {
            // The touched view is tested first, then ancestors from the nearest outward, and the
            // first match wins; for a fling on a row inside a ListView inside a ScrollView, the
            // ListView is chosen and the step becomes a SCROLL.
            ScrollTarget result = null;
            if(isScrollable(targetView)) result = new ScrollTarget(ScrollTarget.TargetKind.SCROLLABLE, targetView);
            else if(isSwipeable(targetView)) result = new ScrollTarget(ScrollTarget.TargetKind.SWIPEABLE, targetView);
            else {
                // The walk stops at the first parent that is not a ViewGroup, so the cast to View
                // only ever sees ViewGroups.
                for(ViewParent p = targetView.getParent(); null != p && p instanceof ViewGroup; p = p.getParent()) {
                    if(isScrollable((View)p)) {
                        result = new ScrollTarget(ScrollTarget.TargetKind.SCROLLABLE, (View)p);
                        break;
                    } else if(isSwipeable((View)p)) {
                        result = new ScrollTarget(ScrollTarget.TargetKind.SWIPEABLE, (View)p);
                        break;
                    }
                }
            }

            // A fling with no scrollable or swipeable view anywhere above it is not recorded.
            if(null == result) return;
            targetView = result.view;
            // From here on a fling is reported only as SCROLL or SWIPE, never as FLING.
            if(result.kind == ScrollTarget.TargetKind.SCROLLABLE) gestureType = GestureType.SCROLL;
            else if(result.kind == ScrollTarget.TargetKind.SWIPEABLE) gestureType = GestureType.SWIPE;
        }

        // get label
        String label = null;
        if(targetView instanceof TextView) {
            TextView textView = (TextView)targetView;
            // Only plain String text becomes a label; styled or spanned text leaves label null, so
            // the ID or class name is used instead.
            if(textView.getText() instanceof String) {
                label = (String) textView.getText();
                String trimmed = StringUtility.trimString(label, 15);
                // When trimString with limit 15 returns something shorter than the original, "..."
                // is added to mark the cut.
                if(trimmed.length() < label.length()) label = SpannableHelper.concat(trimmed, "...");
            }
        }

        // get ID
        String viewId = null;
        if(targetView != null) {
            int id = targetView.getId();
            // Views without an ID are skipped, and IDs with no resource entry throw
            // NotFoundException, which leaves viewId null.
            if(id != View.NO_ID) {
                try {
                    viewId = null != activity.getResources() ? activity.getResources().getResourceEntryName(targetView.getId()) : null;
                } catch (Resources.NotFoundException ignored) { }
            }
        }

        // track step

        if(CrashContextCollector.getInstance().getFeatureState(Feature.TRACK_USER_STEPS) == Feature.State.ENABLED) {
            // generate description
            StringBuilder sb = new StringBuilder();
            // The target is named by its label first, then its ID, then its class name; a button
            // showing "Send" with an ID is described by "Send".
            String viewClass = targetView.getClass().getName();
            String activityClass = activity.getClass().getName();
            switch (gestureType) {
                case TAP:
                case DOUBLE_TAP:
                case LONG_PRESS:
                case SCROLL:
                case SWIPE:
                    String typeString;
                    switch (gestureType) {
                        case TAP: typeString = "Tap"; break;
                        case DOUBLE_TAP: typeString = "Double tap"; break;
                        case LONG_PRESS: typeString = "Long press"; break;
                        case SCROLL: typeString = "Scroll"; break;
                        case SWIPE: typeString = "Swipe"; break;
                        case PINCH: typeString = "Pinch"; break;
                        default: typeString = ""; break;
                    }
                    sb.append(typeString).append(" in ");
                    if(label != null && !label.isEmpty()) {
                        SpannableHelper.appendAll(sb, "\"", label, "\"", " of type \"");
                        sb.append(viewClass).append("\"");
                    } else if(viewId != null) {
                        SpannableHelper.appendAll(sb, "\"", viewId, "\"", " of type \"");
                        sb.append(viewClass).append("\"");
                    } else {
                        SpannableHelper.appendAll(sb, "\"", viewClass, "\"");
                    }
                    SpannableHelper.appendAll(sb, " in \"", activityClass, "\"");
                    break;
                case PINCH:
                    // Pinch messages name only the activity, unquoted, not the view.
                    sb.append("Pinch in ").append(activityClass);
                    break;
                // SHAKE arrives only when a caller passes it to trackGesture directly; the
                // detectors here never produce it.
                case SHAKE:
                    sb.append("The user shook the phone in ").append(activityClass);
                    break;
                // Any other gesture type leaves the description empty.
                default:
                    break;
            }

            String description = sb.toString();
            StepRecorder recorder = StepRecorder.getInstance();
            // The step stores full class names for both the view and the activity; prepare is
            // called on the recorder before the step is added to its steps list.
            GestureEvent step = new GestureEvent();
            step.type = gestureType;
            step.message = description;
            step.timestamp = InstabugDateFormatter.getCurrentUTCTimeStampInMiliSeconds();
            step.viewName = targetView.getClass().getName();
            step.label = label;
            step.activityName = activity.getClass().getName();
            recorder.prepare();
            recorder.steps.add(step);
        }


        // track repro step
        if(CrashContextCollector.getInstance().getFeatureState(Feature.REPRO_STEPS) == Feature.State.ENABLED) {
            // generate description
            String targetDescription;
            // Uses the same label, then ID, then class-name order as the user step; this block
            // runs independently of TRACK_USER_STEPS.
            if(label != null && !label.isEmpty()) targetDescription = label;
            else if(viewId != null) targetDescription = viewId;
            else targetDescription = targetView.getClass().getName();
            // pinches are described by the activity name
            String description = targetDescription;
            // Pinch repro steps use the activity's simple name, e.g. "MainActivity" rather than
            // "app.MainActivity".
            if(gestureType == GestureType.PINCH) description = activity.getClass().getSimpleName();

            // record
            VisualUserStepsManager.getInstance().recordEvent(gestureType, activity.getClass().getSimpleName(), description);
        }
    }

    /**
     * RecyclerView and TabLayout are matched by exact runtime class name, so those libraries need
     * not be present, but their subclasses do not match.
     */
    public final boolean isScrollable(View v) {
        boolean isScrollable = v instanceof ScrollView || v instanceof HorizontalScrollView
                || v instanceof GridView || v instanceof ListView
               || v instanceof WebView || v instanceof NestedScrollView
                || v.getClass().getName().equals("androidx.recyclerview.widget.RecyclerView")
                || v.getClass().getName().equals("com.google.android.material.tabs.TabLayout");

        return isScrollable;
    }

    /**
     * Returns null when the point lies outside the view; for a view at (0,100) that is 50 high, y
     * = 150 is inside and y = 151 is outside.
     */
    public final View findViewAt(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Bounds are inclusive on both edges, so a point on a shared border matches both
        // neighbours and the later child in drawing order wins.
        if (y < location[1] || x < location[0]) return null;
        if (y > location[1] + view.getHeight() || x > location[0] + view.getWidth()) return null;
        if (view instanceof ViewGroup) {
            View smallestChild = null;
            // Children are tried in reverse index order and the search stops at the first hit, so
            // an overlapping later sibling drawn on top is chosen. Invisible or gone children
            // are skipped.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) continue;
                View childSmallestChild;
                if (child instanceof ViewGroup) {
                    childSmallestChild = findViewAt(child, x, y);
                    if(childSmallestChild != null) smallestChild = childSmallestChild;
                }
                else {
                    childSmallestChild = findViewAt(child, x, y);
                    if(childSmallestChild != null)smallestChild = childSmallestChild;
                }

                if(smallestChild != null) break;
            }

            // If no visible child contains the point, the group itself is returned, so a touch on
            // a layout's padding yields the layout.
            if(smallestChild == null) return view;
            else return smallestChild;
        } else {
            return view;
        }
    }

    /**
     * Pairs the view chosen for a fling with whether it scrolls or swipes; trackGesture maps the
     * kind to SCROLL or SWIPE.
     */
    public static class ScrollTarget {
        public enum TargetKind { SCROLLABLE, SWIPEABLE }
        public View view;
        public TargetKind kind;
        public ScrollTarget(TargetKind kind, View view) {
            this.view = view;
            this.kind = kind;
        }
    }
}
