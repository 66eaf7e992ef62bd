/*
 * A Runnable that TextQuestionFragment posts; when it runs, it registers that fragment as a
 * TextWatcher on its already-bound answer field.
 */
package ui.survey.text;

public class AnswerWatcherAttacher implements Runnable {

    public final TextQuestionFragment textQuestionFragment;

    public AnswerWatcherAttacher(TextQuestionFragment fragment) {
        this.textQuestionFragment = fragment;
    }

    @Override
    public void run() {
        textQuestionFragment.answerEditText.addTextChangedListener(textQuestionFragment);
    }
}
