/*
 * Calls scrollForward(true) on the fragment's viewPager, with no answer or locale check; any delay
 * depends on how the task is posted.
 */
package app.survey.ui.question;

public class ScrollForwardDelayedTask implements Runnable {
    public final QuestionsPagerFragment fragment;

    public ScrollForwardDelayedTask(QuestionsPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.viewPager.scrollForward(true);

    }
}
