/*
 * A Builder gathers the gesture type and the optional path, groupId and targetString. build copies
 * them into a Step whose fields cannot change. The timestamp is taken when build runs, not when
 * the builder was made.
 */
package app.steps;

import app.lifecycle.gesture.GestureType;

/**
 * A user step of a screen group: what happened, on which screen and to what.
 */
public class Step {
    public final GestureType stepType;
    public final String path;
    public final String groupId;
    public final String targetString;
    public final long timestamp;

    public Step(Builder builder) {
        stepType = builder.stepType;
        path = builder.path;
        groupId = builder.groupId;
        targetString = builder.targetString;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Shorthand for new Builder; the gesture type is the only value every step needs.
     */
    public static Builder create(GestureType stepType) {
        return new Builder(stepType);
    }

    public static class Builder {
        public final GestureType stepType;
        public String path;
        public String groupId;
        public String targetString;

        public Builder(GestureType stepType) {
            this.stepType = stepType;
        }

        public Step build() {
            return new Step(this);
        }
    }
}
