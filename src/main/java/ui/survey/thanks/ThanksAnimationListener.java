/*
 * Runs as a global-layout callback holding the three animations built by ThankYouFragment. It
 * starts them on the fragment's image, title and message views, and the animations' own start
 * offsets decide the order they appear in. Those view fields are read when layout happens, so
 * initViews must bind them before the listener is registered.
 */
package ui.survey.thanks;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

public class ThanksAnimationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ThankYouFragment thankYouFragment;
    public final Animation imageAnimation;
    public final Animation titleAnimation;
    public final Animation messageAnimation;

    public ThanksAnimationListener(ThankYouFragment thankYouFragment, Animation imageAnimation, Animation titleAnimation, Animation messageAnimation) {
        this.thankYouFragment = thankYouFragment;
        this.imageAnimation = imageAnimation;
        this.titleAnimation = titleAnimation;
        this.messageAnimation = messageAnimation;

    }

    @Override
    public void onGlobalLayout() {
        thankYouFragment.thankYouImage.startAnimation(imageAnimation);
        thankYouFragment.titleView.startAnimation(titleAnimation);
        thankYouFragment.questionText.startAnimation(messageAnimation);
    }
}
