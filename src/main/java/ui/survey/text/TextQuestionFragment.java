/*
 * Asks a free-text question. The factory stores the question in the arguments and sets the
 * listener field, and onCreate reads the question back. initViews binds and sizes the answer
 * field. onViewCreated fills in the question, hint and any saved answer, then schedules the text
 * watcher to attach later. Once attached, every edit stores the full text as the answer and calls
 * listener.onBack. The watcher is removed in onDestroyView.
 */
package ui.survey.text;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.instabug.survey.R;

import app.survey.sdk.model.SurveyQuestion;
import app.survey.ui.question.BaseSurveyQuestionFragment;
import app.survey.ui.question.QuestionActionListener;

public class TextQuestionFragment extends BaseSurveyQuestionFragment implements TextWatcher {

    public EditText answerEditText;

    public static TextQuestionFragment newInstance(SurveyQuestion question,
                                                   QuestionActionListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        TextQuestionFragment fragment = new TextQuestionFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.instabug_dialog_text_survey;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        questionText = view.findViewById(R.id.instabug_text_view_question);
        answerEditText = view.findViewById(R.id.instabug_edit_text_answer);
        answerEditText.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.question_answer_text_height);
        ((RelativeLayout.LayoutParams) answerEditText.getLayoutParams()).bottomMargin = 10;
        limitQuestionLines();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        question = (SurveyQuestion) getArguments().getSerializable("question");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setFocusableInTouchMode(true);
        questionText.setText(question.text);
        answerEditText.setHint(getContext().getString(R.string.instabug_str_hint_enter_your_answer));
        // Attaching the watcher 300 ms later means the synchronous setText below has already run,
        // so restoring a saved answer does not store it again or call onBack.
        answerEditText.postDelayed(new AnswerWatcherAttacher(this), 300);
        String answer = question.answer;
        if (answer != null && !answer.isEmpty()) {
            answerEditText.setText(question.answer);
        }
    }

    @Override
    public String getAnalyticsName() {
        String analyticsName = null;
        // Whitespace-only text yields null; otherwise the untrimmed text is returned, so "  hi "
        // stays "  hi ".
        if (!answerEditText.getText().toString().trim().equals("")) {
            analyticsName = answerEditText.getText().toString();
        }
        return analyticsName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        answerEditText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change stores the whole current text; clearing the field stores "" rather than
        // null.
        question.setAnswer(s.toString());
        if (listener != null) {
            listener.onBack(question);
        }
    }
}
