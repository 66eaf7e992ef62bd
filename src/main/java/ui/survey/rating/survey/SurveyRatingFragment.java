/*
 * Turns the star-rating question into a standalone single-question survey. It reuses the parent's
 * layout and bindings and reads the survey from the arguments. initViews shows the shadow and
 * close button. The factory sets no listener. Any rating change is instead written into the
 * survey's first question, and openQuestion is then called.
 */
package ui.survey.rating.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.instabug.library.util.OrientationUtils;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.custom.RatingView;

import app.survey.sdk.model.SurveyQuestion;
import ui.survey.rating.RatingQuestionFragment;

public class SurveyRatingFragment extends RatingQuestionFragment {

    public static SurveyRatingFragment newInstance(Survey survey) {
        Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        args.putSerializable("question", survey.getQuestions().get(0));
        SurveyRatingFragment fragment = new SurveyRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        ((SurveyActivity) getActivity()).e(true);
        shadowView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        if (OrientationUtils.isInLandscape(getActivity())) {
            // The cast assumes the rating bar sits in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
            // setMargins takes raw pixels, so this is 8 px above and below, used only in
            // landscape.
            int margin = 8;
            layoutParams.setMargins(0, margin, 0, margin);
            ratingBar.setLayoutParams(layoutParams);
            ratingBar.requestLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        survey = (Survey) getArguments().getSerializable("survey");
    }

    @Override
    public void a(RatingView ratingView, float v, boolean b) {
        ratingBar.a(v, false);
        SurveyQuestion question = survey.getQuestions().get(0);
        // Unlike the parent, a rating below 1 is not turned into null: 0.0 stores "0" and 4.7
        // stores "4".
        question.setAnswer(String.valueOf((int) v));
        openQuestion(survey, false);
    }
}
