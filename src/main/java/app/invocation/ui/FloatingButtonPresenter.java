/*
 * Draws a round, draggable button over the current activity and calls the listener's no-argument
 * onInvocationRequested when the button is tapped. attach builds the button inside a full-screen
 * FrameLayout added to the activity's decor view, and detach removes that container from its
 * parent. The presenter's fields hold the position, screen size, density and layout parameters,
 * and the inner FloatingButton, its SnapAnimator and its touch handling all read and write those
 * same fields. On a first attach the button is placed just past the configured edge at the
 * configured top margin; later attaches rescale the last position to the new screen size and snap
 * it to an edge.
 */
package app.invocation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.instabug.library.Instabug;
import com.instabug.library.R;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.invocation.util.InstabugFloatingButtonEdge;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import app.invocation.InvocationListener;

/**
 * This class handles the Instabug floating button.
 */
public class FloatingButtonPresenter implements View.OnClickListener, Attachable<Void> {
    /**
     * Receives the click; onClick calls it directly, so it must be non-null by the time the button
     * is tapped.
     */
    public InvocationListener listener;
    /**
     * Left position in pixels, used as the left margin; moveTo and the rescale in attach update
     * it, and it can be negative or beyond screenWidth so the button hangs partly off screen.
     */
    public int posX;
    public int posY = 0; /// current Y position.
    /**
     * Width in pixels from the activity's display metrics, refreshed on each attach; attach saves
     * the previous value to rescale a remembered position.
     */
    public int screenWidth;
    public int screenHeight = 0; /// screen height.
    public int realScreenWidth = 0; /// real screen width including system decorations.
    public int orientation = 0; /// current screen orientation.
    /**
     * Side of the square button in pixels, 56 dp times density, e.g. 168 pixels at density 3.0.
     */
    public int buttonSize;
    public float density; /// screen density.
    /**
     * Shared with the button: FloatingButton.setLayoutParams stores every params object set on it
     * here, and moveTo edits it; a non-null value makes attach rescale the old position instead of
     * placing the button afresh.
     */
    public FrameLayout.LayoutParams layoutParams;
    /**
     * Full-screen layer that each attach creates anew and adds to the decor view; detach removes
     * it.
     */
    public FloatingButtonContainer container;

    public FloatingButtonPresenter(InvocationListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no current activity is tracked; otherwise each call creates a new
     * container and button.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void attach() {
        Activity currentActivity = InstabugInternalTrackingDelegate.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        container = new FloatingButtonContainer(Instabug.getApplicationContext());
        orientation = currentActivity.getResources().getConfiguration().orientation;
        density = currentActivity.getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The old size must be saved before it is overwritten so the remembered position can be
        // scaled below.
        int oldWidth = screenWidth;
        int oldHeight = screenHeight;
        screenHeight = currentActivity.getResources().getDisplayMetrics().heightPixels;
        screenWidth = currentActivity.getResources().getDisplayMetrics().widthPixels;

        // Real metrics include system decorations, so realScreenWidth can exceed screenWidth;
        // moveTo uses that difference in landscape.
        currentActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        realScreenWidth = displayMetrics.widthPixels;

        buttonSize = (int) (56 * density);
        FloatingButton button = new FloatingButton(currentActivity);

        // Two ovals in the primary color are layered, the second inset by 2 pixels on each side
        // over the first.
        ShapeDrawable shadowCircleDrawable = new ShapeDrawable(new OvalShape());
        ShapeDrawable mainCircleDrawable = new ShapeDrawable(new OvalShape());
        mainCircleDrawable.getPaint().setColor(Instabug.getPrimaryColor());
        shadowCircleDrawable.getPaint().setColor(Instabug.getPrimaryColor());
        Drawable[] layers = {mainCircleDrawable, shadowCircleDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 2, 2, 2, 2);
        button.setBackgroundDrawable(layerDrawable);
        Drawable image = currentActivity.getResources().getDrawable(R.drawable.instabug_ic_floating_btn);
        assert image != null;
        button.setImageDrawable(image);
        button.setScaleType(ImageView.ScaleType.CENTER);

        // First placement: the button starts at the configured margin from the top, at x -10 for
        // the LEFT setting or at screenWidth + 10 otherwise.
        if (layoutParams == null) {
            if (InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams().edge == InstabugFloatingButtonEdge.LEFT) {
                layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.LEFT | Gravity.TOP);
                button.setLayoutParams(layoutParams);
                button.moveTo(-10, InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams().margin);
            } else {
                layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.RIGHT | Gravity.TOP);
                button.setLayoutParams(layoutParams);
                button.moveTo(screenWidth + 10, InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams().margin);
            }
        } else {
            // Later placements keep the same fraction of the screen: posX 540 on width 1080, when
            // the width becomes 1920, gives 540 * 1920 / 1080 = 960; posY scales the same way.
            float newPos = (float) (posX * screenWidth) / oldWidth;
            float newPosY = (float) (posY * screenHeight) / oldHeight;
            posX = Math.round(newPos);
            posY = Math.round(newPosY);
            layoutParams.leftMargin = posX;
            layoutParams.rightMargin = screenWidth - posX;
            layoutParams.topMargin = posY;
            layoutParams.bottomMargin = screenHeight - posY;
            button.setLayoutParams(layoutParams);
            // The snap is only posted; its steps move the button only while it has a parent, which
            // the addView calls below give it.
            button.snapToEdge();
        }
        button.setOnClickListener(this);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        container.addView(button);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container fills the decor view, so the button's margins are measured from the
        // window's top-left corner.
        FrameLayout decorView = (FrameLayout) currentActivity.getWindow().getDecorView();
        decorView.addView(container, params);
    }

    /**
     * Leaves container and layoutParams set, so a later attach treats the button as placed before
     * and rescales its last position.
     */
    @Override
    public void detach() {
        // remove the container from its parent view.
        if (container != null && container.getParent() != null) {
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }

    // handle button click.
    @Override
    public void onClick(View view) {
        listener.onInvocationRequested();
    }

    /**
     * Image button that can be tapped, dragged or flung down; it positions itself only by changing
     * the presenter's margins and posX/posY.
     */
    public class FloatingButton extends ImageButton {
        //for dragging
        public GestureDetector gestureDetector;
        /**
         * Raw screen coordinates of the previous touch event, used to compute each move's delta.
         */
        public float lastX;
        public float lastY;
        /**
         * When false the gesture detector is skipped, so flings are not recognized; dragging and
         * taps still work.
         */
        public boolean draggable = true;
        public boolean dragging = false;
        public SnapAnimator snapAnimator;
        /**
         * Time of the last ACTION_DOWN; an ACTION_UP less than 200 ms later counts as a click.
         */
        public long lastTouchTime;

        public FloatingButton(Context context) {
            super(context);
            // DownFlingListener makes the detector report a downward fling, which onTouchEvent
            // answers with a snap.
            gestureDetector = new GestureDetector(context, new DownFlingListener());
            snapAnimator = new SnapAnimator();
            setId(R.id.instabug_floating_button);
        }

        /**
         * The cast throws ClassCastException for params that are not FrameLayout.LayoutParams.
         */
        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            layoutParams = (FrameLayout.LayoutParams) params;
            super.setLayoutParams(params);
        }

        /**
         * Left and top margins become x and y, right and bottom the remaining screen distance,
         * e.g. x 900 on width 1080 gives left 900 and right 180.
         */
        public void moveTo(int x, int y) {
            FloatingButtonPresenter.this.posX = x;
            FloatingButtonPresenter.this.posY = y;
            layoutParams.leftMargin = FloatingButtonPresenter.this.posX + 0;
            layoutParams.rightMargin = screenWidth - FloatingButtonPresenter.this.posX;
            // In landscape on a display wider than the usable width, the right margin grows by 48
            // dp, e.g. 144 pixels at density 3.0.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && realScreenWidth > screenWidth) {
                layoutParams.rightMargin = (int) (layoutParams.rightMargin + (48 * density));
            }
            layoutParams.topMargin = posY + 0;
            layoutParams.bottomMargin = screenHeight - posY;
            // Setting the same params object again applies the new margins to the view.
            setLayoutParams(layoutParams);
        }

        //snap button to edge.
        public final void snapToEdge() {
            // With the LEFT setting, a button at or past half the width goes to screenWidth -
            // buttonSize + 10, else to -10; otherwise the targets are screenWidth + 10 or
            // buttonSize - 10. E.g. width 1080, size 168, posX 600, LEFT: 1080 - 168 + 10 = 922.
            if (InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams().edge == InstabugFloatingButtonEdge.LEFT) {
                float destX = posX >= screenWidth / 2.0f ? screenWidth - buttonSize + 10 : -10;
                // A button lower than screenHeight - buttonSize is lifted to screenHeight - 2 *
                // buttonSize: height 1920, size 168, posY 1800 exceeds 1752, so it goes to 1584.
                float destY = posY > screenHeight - buttonSize ? screenHeight - buttonSize * 2 : posY;
                snapAnimator.snap(destX, destY);
            } else {
                float destX = posX >= screenWidth / 2.0f ? screenWidth + 10 : buttonSize - 10;
                float destY = posY > screenHeight - buttonSize ? screenHeight - buttonSize * 2 : posY;
                snapAnimator.snap(destX, destY);
            }
        }

        /**
         * Returns true for every event so the button keeps receiving the whole gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A recognized downward fling snaps at once and skips the drag handling for that
            // event, so lastX and lastY are not updated.
            if (draggable ? gestureDetector.onTouchEvent(event) : false) {
                snapToEdge();
            } else {
                float dX = 0;
                float dY = 0;

                float x = event.getRawX();
                float y = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        snapAnimator.stop();
                        dragging = true;
                        break;
                    // Moves by the raw-coordinate change since the previous event; a move that
                    // would leave the top at 50 pixels or less is ignored, keeping the button
                    // below that strip.
                    case MotionEvent.ACTION_MOVE:
                        dX = x - lastX;
                        dY = y - lastY;
                        if (dragging) {
                            if (posY + dY > 50) {
                                moveTo((int) (posX + dX), (int) (posY + dY));
                            }
                            if (draggable && !dragging) {
                                if (Math.abs(layoutParams.rightMargin) < 50 && Math.abs(layoutParams.topMargin - (getContext().getResources().getDisplayMetrics().heightPixels / 2)) < 250) {
                                    snapToEdge();
                                }
                            }
                        }
                        break;
                    // A release under 200 ms after touch-down calls performClick, which reaches
                    // onClick; every release ends dragging and snaps to an edge.
                    case MotionEvent.ACTION_UP:
                        long currentTouchTime = System.currentTimeMillis();
                        long deltaTimeMs = currentTouchTime - lastTouchTime;
                        if (deltaTimeMs < 200) {
                            performClick();
                        }
                        dragging = false;
                        snapToEdge();
                        break;
                }

                // Stored for every event type, including ACTION_DOWN, so the first ACTION_MOVE
                // measures from the touch-down point.
                lastX = x;
                lastY = y;
            }

            return true;
        }

        // animates the button towards its target position.
        public class SnapAnimator implements Runnable {
            /**
             * Bound to the main looper, so every step runs on the UI thread wherever snap is
             * called from.
             */
            public Handler handler;
            public float targetX;
            public float targetY;
            /**
             * Start of the current animation; each step measures elapsed time against 400 ms.
             */
            public long startTime;

            SnapAnimator() {
                handler = new Handler(Looper.getMainLooper());
            }

            /**
             * Each step moves the button a fraction t of the remaining distance, t being the
             * elapsed share of 400 ms, and reposts until t reaches 1: at 100 ms t is 0.25, so from
             * posX 0 toward 400 it moves to 100. Steps stop once the button has no parent.
             */
            @Override
            public void run() {
                if (getParent() != null) {
                    float t = Math.min(1, ((float) (System.currentTimeMillis() - startTime)) / 400);
                    moveTo((int) (posX + (targetX - posX) * t), (int) (posY + (targetY - posY) * t));
                    if (t < 1) {
                        handler.post(this);
                    }
                }
            }

            /**
             * Drops pending steps; ACTION_DOWN calls it so a new touch halts a running snap.
             */
            public void stop() {
                handler.removeCallbacks(this);
            }

            /**
             * Replaces the target and restarts the clock that pending steps read.
             */
            public void snap(float x, float y) {
                targetX = x;
                targetY = y;
                startTime = System.currentTimeMillis();
                handler.post(this);
            }
        }
    }

    /**
     * Defaults to the right edge with a margin of 250.
     */
    public static class FloatingButtonParams {
        public InstabugFloatingButtonEdge edge = InstabugFloatingButtonEdge.RIGHT;
        public int margin = 250;
    }

    // detects a downward fling.
    public static class DownFlingListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A fling counts only when the finger moved under 90 pixels sideways and over 90 pixels
         * down, whatever the speed: (100,100) to (150,250) counts, (100,100) to (100,150) does
         * not.
         */
        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            return Math.abs(upEvent.getX() - downEvent.getX()) < 90.0F && (upEvent.getY() - downEvent.getY()) > 90.0F;
        }
    }

    // full-screen container holding the floating button.
    public static class FloatingButtonContainer extends FrameLayout {
        public FloatingButtonContainer(Context context) {
            super(context);
        }
    }
}
