package app.steps;

import io.reactivex.functions.Consumer;

/**
 * Receives the result of the screenshot file cleanup and ignores it.
 */
public class BooleanConsumer implements Consumer<Boolean> {

    public BooleanConsumer(StepQueue stepQueue) {
    }

    @Override
    public void accept(final Boolean isDeleted) throws Exception {
        // the cleanup result is not used
    }
}
