/*
 * Mirrors RtlScrollBackwardTask: in right-to-left locales it scrolls forward only when the
 * question at currentIndex has a non-empty answer; otherwise it always scrolls backward.
 */
package app.survey.ui.question;

import android.text.TextUtils;

import com.instabug.library.util.LocaleHelper;

public class RtlScrollForwardTask implements Runnable {
    public final QuestionsPagerFragment fragment;

    public RtlScrollForwardTask(QuestionsPagerFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {

        if (LocaleHelper.isRTL(fragment.getContext())) {
            // An unanswered current question in a right-to-left locale leaves the pager in place.
            if (fragment.survey.getQuestions().get(fragment.currentIndex).answer == null
                    || TextUtils.isEmpty(fragment.survey.getQuestions().get(fragment.currentIndex).answer)) {
            } else fragment.viewPager.scrollForward(true);

        } else {
            fragment.viewPager.scrollBackward(true);
        }

    }
}
