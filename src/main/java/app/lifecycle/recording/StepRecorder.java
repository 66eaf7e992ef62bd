/*
 * Process-wide bounded log of user steps, oldest first. Calling prepare before each add keeps the
 * list at no more than 100 entries.
 */
package app.lifecycle.recording;

import java.util.LinkedList;

import app.lifecycle.model.GestureEvent;

/**
 * The user steps recorded, the newest 100.
 */
public class StepRecorder {
    public static StepRecorder instance;
    public final LinkedList<GestureEvent> steps = new LinkedList<>();

    public static StepRecorder getInstance() {
        if (instance == null) {
            instance = new StepRecorder();
        }
        return instance;
    }

    /** Makes room for one more step. */
    public void prepare() {
        // A loop rather than a single removal, so an oversized list is trimmed too: 103 steps drop
        // to 99, leaving room for the next add.
        while (steps.size() >= 100) {
            steps.removeFirst();
        }
    }
}
