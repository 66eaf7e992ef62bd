/*
 * Plain mutable record of one user step. Every field is public and unchecked, and the reference
 * fields stay null until set.
 */
package app.lifecycle.model;

import app.lifecycle.gesture.GestureType;

/**
 * A user step: the gesture, its description, when it happened, and the view and screen it happened on.
 */
public class GestureEvent {
    public GestureType type;
    public String message;
    public long timestamp;
    public String viewName;
    public String label;
    public String activityName;
}
