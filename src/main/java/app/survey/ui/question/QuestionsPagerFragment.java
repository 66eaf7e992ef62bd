/*
 * newInstance puts the survey and a user_action flag into the arguments. onCreate reads the survey
 * back and builds the presenter, and initViews wires the pager, the next button and the swipe
 * detector, then fills the pager. currentIndex follows the page on screen through the page change
 * listener. Every change of page or answer calls updateNextButton, which asks the presenter
 * whether the question at that index is answered. Question pages report back through the
 * QuestionActionListener methods, and moving past the last page leads to finishQuestions.
 */
package app.survey.ui.question;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.instabug.library.core.ui.BaseFragment;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;

import java.util.ArrayList;
import java.util.List;

import app.core.survey.models.SurveyQuestion;
import app.core.survey.ui.SurveyActivityCallback;
import app.core.survey.ui.gesture.SwipeGestureListener;
import app.core.survey.ui.question.BaseMcqQuestionFragment;
import app.survey.ui.question.nps.RateUsQuestionFragment;
import ui.survey.rating.RatingQuestionFragment;
import ui.survey.text.TextQuestionFragment;
import ui.survey.thanks.ThankYouFragment;

/**
 * A survey's questions, one page each. The next button moves on once the question on screen is answered; a swipe
 * moves as the reading direction reads (RtlScrollForwardTask, RtlScrollBackwardTask); an NPS score or a star
 * rating moves on by itself. After the last question an NPS survey thanks the user, any other survey ends.
 */
public class QuestionsPagerFragment extends BaseFragment<SurveyPresenterImpl>
        implements SurveyView, QuestionActionListener {
    public Survey survey;
    public QuestionViewPager viewPager;
    public Button nextButton;
    /**
     * Index of the page on screen. onPageSelected keeps it current, and showSurvey resets it to 0.
     */
    public int currentIndex;
    public GestureDetector gestureDetector;

    /**
     * Arguments survive the fragment being recreated, which is why onCreate reads the survey from
     * them.
     */
    public static QuestionsPagerFragment newInstance(Survey survey, boolean userAction) {
        Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        args.putBoolean("user_action", userAction);
        QuestionsPagerFragment fragment = new QuestionsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        survey = (Survey) getArguments().getSerializable("survey");
        // Built here, before initViews runs, because the button handler and updateNextButton both
        // call into it.
        presenter = new SurveyPresenterImpl(this, survey);
    }

    @Override
    public int getLayout() {
        return R.layout.survey_questions_pager;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        viewPager = findViewById(R.id.instabug_survey_pager);
        nextButton = findViewById(R.id.instabug_btn_submit);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again on click, so an enabled state left over from before can never skip
                // an unanswered question.
                if (presenter.hasAnswer(survey, currentIndex)) {
                    showNextQuestion();
                }
            }
        });
        // The detector listens on the fragment's root view because QuestionViewPager ignores
        // touches. Left and right swipes post the RTL tasks to the pager's queue, so they run
        // after the current touch has been handled. Taps and vertical swipes do nothing.
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener(new SwipeGestureListener.OnSwipeListener() {
            @Override
            public void onSwipeLeft() {
                viewPager.post(new RtlScrollBackwardTask(QuestionsPagerFragment.this));
            }

            @Override
            public void onSwipeRight() {
                viewPager.post(new RtlScrollForwardTask(QuestionsPagerFragment.this));
            }

            @Override
            public void onTap() {
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {
            }
        }));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                // Returns whether the detector used the event, so an event it did not use still
                // reaches the view's own handling.
                return gestureDetector.onTouchEvent(event);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set before updateNextButton runs, since that method reads currentIndex.
                currentIndex = position;
                updateNextButton();
            }
        });
        showSurvey(survey);
    }

    @Override
    public void showSurvey(Survey survey) {
        // One page per question, in survey order, so a page's position equals the index of its
        // question, which hasAnswer and updateNextButton rely on.
        List<BaseSurveyQuestionFragment> pages = new ArrayList<>();
        for (SurveyQuestion question : survey.getQuestions()) {
            pages.add(pageFor(question));
        }
        viewPager.setAdapter(new QuestionPagerAdapter(getChildFragmentManager(), pages));
        currentIndex = 0;
        updateNextButton();
    }

    public BaseSurveyQuestionFragment pageFor(SurveyQuestion question) {
        // Type 1 gets a multiple choice page, type 2 a rating page and type 3 the rate-us page;
        // every other type, unknown ones included, gets a text page. The rating and text pages
        // take the question as the app.survey.sdk.model subclass, so for those types the question
        // must be that subclass.
        switch (question.type) {
            case 1:
                return withQuestion(new McqPageFragment(), question);
            case 2:
                return RatingQuestionFragment.newInstance((app.survey.sdk.model.SurveyQuestion) question, this);
            case 3:
                return withQuestion(new RateUsQuestionFragment(), question);
            default:
                return TextQuestionFragment.newInstance((app.survey.sdk.model.SurveyQuestion) question, this);
        }
    }

    /**
     * Puts the question into the page's arguments and makes this fragment the page's listener. The
     * listener is a field, not an argument, so it is not part of what the arguments keep.
     */
    public BaseSurveyQuestionFragment withQuestion(BaseSurveyQuestionFragment page, SurveyQuestion question) {
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        page.setArguments(args);
        page.listener = this;
        return page;
    }

    public void updateNextButton() {
        nextButton.setEnabled(presenter.hasAnswer(survey, currentIndex));
        // The last question shows survey_submit and every other question shows survey_next: with 4
        // questions, index 3 gets survey_submit.
        nextButton.setText(currentIndex == survey.getQuestions().size() - 1
                ? R.string.survey_submit
                : R.string.survey_next);
    }

    @Override
    public void showNextQuestion() {
        // Before the last question the pager moves through a posted ScrollForwardTask; at index
        // size − 1 the survey finishes instead.
        if (currentIndex < survey.getQuestions().size() - 1) {
            viewPager.post(new ScrollForwardTask(this));
        } else {
            finishQuestions();
        }
    }

    @Override
    public void showPreviousQuestion() {
        // Calls the pager directly, which stays put when already on the first page.
        viewPager.scrollBackward(true);
    }

    public void finishQuestions() {
        // An NPS survey's thank-you page gets the last question in its arguments and replaces this
        // whole fragment in the activity's container. Any other survey ends through the activity,
        // and nothing happens if the activity does not implement SurveyActivityCallback.
        if (survey.isNPSSurvey()) {
            ThankYouFragment thankYouFragment = new ThankYouFragment();
            Bundle args = new Bundle();
            args.putSerializable("question", survey.getQuestions().get(survey.getQuestions().size() - 1));
            thankYouFragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.instabug_fragment_container, thankYouFragment)
                    .commit();
        } else if (getActivity() instanceof SurveyActivityCallback) {
            ((SurveyActivityCallback) getActivity()).completeSurvey(survey);
        }
    }

    @Override
    public void onNext(SurveyQuestion question) {
        updateNextButton();
        // Moves on by itself only when the question now has an answer and is not the last. The
        // page then changes 300 ms after the answer rather than at once.
        if (question.answer != null && currentIndex < survey.getQuestions().size() - 1) {
            viewPager.postDelayed(new ScrollForwardDelayedTask(this), 300);
        }
    }

    @Override
    public void onBack(SurveyQuestion question) {
        updateNextButton();
    }

    @Override
    public void onClose(SurveyQuestion question) {
        // Nothing happens if the activity does not implement SurveyActivityCallback.
        if (getActivity() instanceof SurveyActivityCallback) {
            ((SurveyActivityCallback) getActivity()).dismissSurvey(survey);
        }
    }

    @Override
    public void onAnswer(SurveyQuestion question) {
        updateNextButton();
        // Unlike onNext, this moves on without checking question.answer. On the last question it
        // only refreshes the button, so the user finishes with the next button.
        if (currentIndex < survey.getQuestions().size() - 1) {
            viewPager.postDelayed(new ScrollForwardDelayedTask(this), 300);
        }
    }

    /**
     * A multiple choice question inside the pager: the option picked is its answer.
     */
    public static class McqPageFragment extends BaseMcqQuestionFragment {
        @Override
        public void onAnswerSelected(View view, String answer) {
            // Stored on the question before the listener is told, so the listener's handling sees
            // the new answer.
            question.setAnswer(answer);
            if (listener != null) {
                listener.onAnswer(question);
            }
        }
    }
}
