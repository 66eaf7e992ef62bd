/*
 * Calls scrollForward(true) on the fragment's viewPager unconditionally; its body matches
 * ScrollForwardDelayedTask.
 */
package app.survey.ui.question;

public class ScrollForwardTask implements Runnable {
    public final QuestionsPagerFragment fragment;


    public ScrollForwardTask(QuestionsPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
            fragment.viewPager.scrollForward(true);

    }
}
