/*
 * Shows a survey's first question as a multiple-choice list inside the compact dialog. Picking an
 * answer, or starting a finger-driven scroll of the list, passes the whole survey to openQuestion,
 * which replaces this fragment with the full question view. newInstance stores the survey and its
 * first question in the arguments, and onCreate reads the survey back from them. initViews builds
 * on the base views, then shows the shadow, the close button and a fade overlay whose drawable
 * follows the color theme.
 */
package app.core.survey.ui.question.mcq;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.Nullable;

import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;

import app.core.survey.ui.question.BaseMcqQuestionFragment;

public class McqQuestionFragment extends BaseMcqQuestionFragment {
    /**
     * Overlay found by id survey_mcq_fade; initViews sets its background to match the light or
     * dark theme.
     */
    public View fadeView;


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        fadeView = findViewById(R.id.survey_mcq_fade);

        ((SurveyActivity) getActivity()).e(true);
        shadowView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        answersListView.setEnabled(true);
        answersListView.setVerticalScrollBarEnabled(false);

        // Only the light theme gets the light drawable; every other theme gets the dark one.
        if(Instabug.getTheme() == InstabugColorTheme.InstabugColorThemeLight) {
            fadeView.setBackgroundResource(R.drawable.survey_mcq_fade_light);
        }else {
            fadeView.setBackgroundResource(R.drawable.survey_mcq_fade_dark);

        }

        fadeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so from here on the code uses the survey stored by
        // newInstance, not any value set earlier.
        survey = (Survey) getArguments().getSerializable("survey");

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        answersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The value 1 matches SCROLL_STATE_TOUCH_SCROLL, so only a finger-driven scroll
                // opens the question view; flings and idle states do nothing.
                final int TOUCH_SCROLL = 1;
                if (scrollState == TOUCH_SCROLL) {
                    openQuestion(survey, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    public static McqQuestionFragment newInstance(Survey survey) {

        Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        // The survey must have at least one question; an empty list throws
        // IndexOutOfBoundsException here.
        args.putSerializable("question", survey.getQuestions().get(0));

        McqQuestionFragment fragment = new McqQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onAnswerSelected(View v, String answer) {
        // The answer is saved on the survey's first question before openQuestion runs, so the
        // opened view receives the survey with that answer already set.
        survey.getQuestions().get(0).setAnswer(answer);
        openQuestion(survey, false);
    }
}
