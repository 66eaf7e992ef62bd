/*
 * Presents a one-question rating survey as its own screen. The factory stores the survey and its
 * first question in the arguments, and onCreate reads the survey back. initViews reveals the
 * shadow and close button. When a score arrives through a(int), it is written into the survey's
 * first question and openQuestion is then called with the survey.
 */
package ui.survey.rateus;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;

import app.survey.sdk.model.SurveyQuestion;
import app.survey.ui.question.nps.RateUsQuestionFragment;

public class RateUsSurveyFragment extends RateUsQuestionFragment {

    public static RateUsSurveyFragment newInstance(Survey survey) {
        Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        // The survey must have at least one question, since the first one is fetched by index 0.
        args.putSerializable("question", survey.getQuestions().get(0));
        RateUsSurveyFragment fragment = new RateUsSurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        ((SurveyActivity) getActivity()).e(true);
        shadowView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The survey is read from the arguments Bundle rather than kept from the factory call, so
        // it comes back whenever the fragment is re-created from its arguments.
        survey = (Survey) getArguments().getSerializable("survey");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void a(int score) {
        SurveyQuestion surveyQuestion = survey.getQuestions().get(0);
        // The score is stored as its decimal string, e.g. 9 becomes "9".
        surveyQuestion.setAnswer(String.valueOf(score));
        openQuestion(survey, false);
    }
}
