/*
 * Moves the fragment's viewPager one page: in right-to-left locales it always scrolls backward;
 * otherwise it scrolls forward only if the question at currentIndex has a non-empty answer.
 */
package app.survey.ui.question;

import android.text.TextUtils;

import com.instabug.library.util.LocaleHelper;

public class RtlScrollBackwardTask implements Runnable {
    public final QuestionsPagerFragment fragment;

    public RtlScrollBackwardTask(QuestionsPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // Example: in a left-to-right locale, an empty or null answer leaves the pager where it
        // is, while an answer of "5" scrolls forward.
        if (LocaleHelper.isRTL(fragment.getContext())) {
            fragment.viewPager.scrollBackward(true);

        } else if (fragment.survey.getQuestions().get(fragment.currentIndex).answer == null
                || TextUtils.isEmpty(fragment.survey.getQuestions().get(fragment.currentIndex).answer)) {
        } else fragment.viewPager.scrollForward(true);

    }
}
