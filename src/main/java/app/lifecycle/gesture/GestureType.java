/*
 * Kinds of user step: the first four are screen lifecycle events, and the rest are touch or motion
 * gestures.
 */
package app.lifecycle.gesture;

/**
 * What a user step is: a screen event (an activity or fragment shown) or a gesture.
 */
public enum GestureType {
    ACTIVITY_CREATED,
    ACTIVITY_RESUMED,
    FRAGMENT_ATTACHED,
    FRAGMENT_RESUMED,
    TAP,
    DOUBLE_TAP,
    LONG_PRESS,
    SCROLL,
    SWIPE,
    FLING,
    PINCH,
    SHAKE
}
