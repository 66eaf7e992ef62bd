/*
 * Shows one question with an NpsView score picker. onCreate reads the question from the arguments
 * and keeps the fragment instance across recreation. initViews binds the question text and the
 * picker, and registers this fragment as the picker's selection listener. onViewCreated fills in
 * the text and restores a saved score. A picked score is stored on the question as text and passed
 * to listener.onAnswer.
 */
package app.survey.ui.question.nps;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.instabug.survey.R;
import com.instabug.survey.ui.custom.NpsView;

import app.core.survey.models.SurveyQuestion;
import app.survey.ui.question.BaseSurveyQuestionFragment;

public class RateUsQuestionFragment extends BaseSurveyQuestionFragment implements NpsView.a {
    public NpsView npsView;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        questionText = (TextView) view.findViewById(R.id.instabug_text_view_question);
        npsView = (NpsView) view.findViewById(R.id.instabug_survey_nps_layout);
        npsView.setOnSelectionListener(this);
    }

    @Override
    public void a(int score) {
        // The score is saved as decimal text, for example 7 becomes "7", which onViewCreated turns
        // back into a number with Integer.parseInt.
        question.setAnswer(String.valueOf(score));
        listener.onAnswer(question);
    }

    @Override
    public int getLayout() {
        return R.layout.instabug_dialog_nps_survey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the question field, when the host activity is recreated.
        setRetainInstance(true);
        question = (SurveyQuestion) getArguments().getSerializable("question");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SurveyQuestion question = this.question;
        questionText.setText(question.text);
        // A null or empty answer leaves the picker at its default; any other answer must be
        // numeric text, as written by a(int).
        if (question.answer != null && question.answer.length() > 0) {
            npsView.setScore(Integer.parseInt(this.question.answer));
        }

    }


    @Override
    public String getAnalyticsName() {
        // Returns the current answer text, which is null until an answer is set.
        return question.answer;
    }
}
