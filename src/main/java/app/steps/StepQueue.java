/*
 * Keeps the screen groups in order from oldest to newest, and keeps stepCount equal to the total
 * number of steps across all of them.
 */
package app.steps;

import androidx.annotation.Nullable;

import java.util.LinkedList;

import io.reactivex.Observable;

public class StepQueue {
    public LinkedList<StepGroup> steps = new LinkedList<>();
    public int stepCount;

    @Nullable
    public StepGroup lastStep() {
        if (steps.isEmpty()) {
            return null;
        }
        return steps.getLast();
    }

    /**
     * The queue must not be empty, because getFirst throws on an empty list. The path cleanup runs
     * on the io scheduler, while the count update and the removal happen right away.
     */
    public final void dropOldest() {
        final StepGroup.ScreenInfo screenInfo = steps.getFirst().screenInfo;
        if (screenInfo != null) {
            String path = screenInfo.path;
            Observable.fromCallable(new CleanupTask(this, path)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new BooleanConsumer(this));
        }
        int removedSteps = steps.getFirst().steps.size();
        stepCount -= removedSteps;
        steps.removeFirst();
    }

}
