/*
 * Wraps an ImageView in a holder whose only state is the view reference, set once at construction
 * and never replaced.
 */
package chat.ui;

import android.widget.ImageView;

/**
 * Loads the chat avatars into their image views.
 */
public class AssessmentApi {
    /**
     * The image view an avatar goes into.
     */
    public static class ImageTareget {
        public final ImageView imageView;

        public ImageTareget(ImageView imageView) {
            this.imageView = imageView;
        }
    }
}
