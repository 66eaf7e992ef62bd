/*
 * Uses the text-question layout as a tappable prompt for a survey. The answer field cannot take
 * focus, and tapping it calls openQuestion(survey, true). Other clicks fall through to the
 * parent's onClick. For store-rating surveys, initViews calls openQuestion at once. One factory
 * takes the survey's first question and the other takes a question from the caller; neither sets a
 * listener, so the parent's onBack call is skipped.
 */
package ui.survey.text.store;

import android.os.Bundle;
import android.view.View;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;

import app.survey.sdk.model.SurveyQuestion;
import ui.survey.text.TextQuestionFragment;

public class StoreRatingSurveyFragment extends TextQuestionFragment implements View.OnClickListener {

    public static StoreRatingSurveyFragment newInstance(Survey survey) {
        Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        // Requires the survey to have at least one question.
        args.putSerializable("question", survey.getQuestions().get(0));
        StoreRatingSurveyFragment fragment = new StoreRatingSurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static StoreRatingSurveyFragment newInstance(Survey survey, SurveyQuestion surveyQuestion) {
        Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        args.putSerializable("question", surveyQuestion);
        StoreRatingSurveyFragment fragment = new StoreRatingSurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        ((SurveyActivity) getActivity()).e(true);
        // Without focus the field shows no text entry, and a tap reaches onClick instead.
        answerEditText.setFocusable(false);
        closeButton.setOnClickListener(this);
        answerEditText.setOnClickListener(this);
        shadowView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        // Relies on onCreate having already read the survey from the arguments.
        if (survey.isStoreRatingSurvey()) {
            openQuestion(survey, true);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.instabug_edit_text_answer) {
            openQuestion(survey, true);
        } else {
            // Every other view, including the close button just registered, gets the parent's
            // click handling.
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        survey = (Survey) getArguments().getSerializable("survey");
    }
}
