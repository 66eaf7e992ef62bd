/*
 * Base for the survey question fragments shown as a dialog inside SurveyActivity. onCreate takes
 * the survey from the host activity. initViews binds the shadow, close button, question text and
 * dialog container, and registers this fragment as their click and touch listener. Taps and upward
 * swipes lead to openQuestion, which passes a SurveyViewType to the activity based on the survey
 * and question types, then swaps the fragment container to a QuestionsPagerFragment. Downward
 * swipes lead to finishSurvey, which completes or dismisses the survey. onResume clears the static
 * touch tracking that DialogTouchHandler shares across all instances.
 */
package app.survey.ui.question;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.instabug.library.core.ui.BaseFragment;
import com.instabug.library.util.LocaleHelper;
import com.instabug.library.util.OrientationUtils;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;

import app.lifecycle.CoroutineUtils;
import app.core.survey.models.SurveyQuestion;
import app.core.survey.ui.SurveyActivityCallback;
import app.core.survey.ui.SurveyViewType;
import app.core.survey.ui.gesture.DialogTouchHandler;
import app.core.survey.ui.gesture.SwipeGestureListener;
import app.core.survey.ui.question.mcq.McqQuestionFragment;
import ui.survey.rateus.RateUsSurveyFragment;
import ui.survey.rating.survey.SurveyRatingFragment;
import ui.survey.text.store.StoreRatingSurveyFragment;
import ui.survey.thanks.ThankYouFragment;

/**
 * finishSurvey and the close-button path of onClick use survey without a null check, so survey
 * must be set before they run.
 */
public abstract class BaseSurveyQuestionFragment extends BaseFragment
        implements View.OnClickListener, View.OnTouchListener, DialogTouchHandler.Callback {

    public Survey survey;
    public SurveyQuestion question;
    /**
     * Receives answer callbacks from subclasses such as RateUsQuestionFragment; it must be
     * assigned before a subclass reports an answer.
     */
    public QuestionActionListener listener;

    public TextView questionText;
    public ImageView closeButton;
    public RelativeLayout dialogContainer;
    public View shadowView;
    /**
     * Created lazily on the first touch in onTouch, then reused for the life of the fragment.
     */
    public GestureDetector gestureDetector;


    @Override
    public void onResume() {
        super.onResume();

        // Only store-rating fragments change the view type on resume: PRIMARY with true when the
        // survey is a store rating survey, otherwise PARTIAL with false.
        if (this instanceof StoreRatingSurveyFragment) {
            if (survey.isStoreRatingSurvey()) {
                ((SurveyActivity) getActivity()).a(SurveyViewType.PRIMARY, true);
            } else {
                ((SurveyActivity) getActivity()).a(SurveyViewType.PARTIAL, false);
            }
        }
        // reset the shared touch tracking state
        DialogTouchHandler.lastTouchIndex = -1;
        DialogTouchHandler.lastTouchOffset = -1.0F;
    }

    public abstract String getAnalyticsName();

    /**
     * A null survey, or one with no questions, skips choosing the view type, but the fragment swap
     * below still runs with that survey.
     */
    public void openQuestion(Survey survey, boolean user_action) {
        if (survey != null
                && survey.getQuestions() != null && survey.getQuestions().size() > 0) {
            // Example: a survey of type 2, or a first question of type 3, gives PRIMARY. A first
            // question of type 2 gives PRIMARY, then SECONDARY as well if any question has another
            // type: types [2,2,1] make both calls, while [2,2] makes only the PRIMARY call. Any
            // other first type gives SECONDARY.
            if (survey.getType() == 2
                    || survey.getQuestions().get(0).type == 3) {
                ((SurveyActivity) getActivity()).a(SurveyViewType.PRIMARY, true);
            } else if (survey.getQuestions().get(0).type == 2) {
                ((SurveyActivity) getActivity()).a(SurveyViewType.PRIMARY, true);
                // any question of another type switches to the secondary view
                for (SurveyQuestion q : survey.getQuestions()) {
                    if (q.type != 2) {
                        ((SurveyActivity) getActivity()).a(SurveyViewType.SECONDARY,true);
                        // The break keeps this to a single SECONDARY call, however many questions
                        // have another type.
                        break;
                    }
                }
            } else {
                ((SurveyActivity) getActivity()).a(SurveyViewType.SECONDARY,true);
            }
        }

        // setCustomAnimations(0, 0) turns off the enter and exit animations. replace removes this
        // fragment from the container, and commit only schedules the transaction, so code after
        // this call still runs on the old fragment.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, 0)
                .replace(R.id.instabug_fragment_container,
                        QuestionsPagerFragment.newInstance(survey, user_action)).commit();
    }

    @Override
    public void reloadQuestion() {
        openQuestion(survey, false);
    }

    @Override
    public void finishSurvey() {
        // An NPS survey on the thank-you screen, or a type-2 survey, is completed; any other
        // survey is dismissed. If the host does not implement SurveyActivityCallback, nothing
        // happens.
        if ((survey.isNPSSurvey()) && this instanceof ThankYouFragment) {
            if (getActivity() instanceof SurveyActivityCallback) {
                ((SurveyActivityCallback) getActivity()).completeSurvey(survey);
            }
        } else if (survey.getType() == 2) {
            if (getActivity() instanceof SurveyActivityCallback) {
                ((SurveyActivityCallback) getActivity()).completeSurvey(survey);
            }
        } else {
            if (getActivity() instanceof SurveyActivityCallback) {
                ((SurveyActivityCallback) getActivity()).dismissSurvey(survey);
            }
        }


    }

    public boolean isRotationExempt() {
        // These four fragment types are exempt from the 180-degree RTL rotation in initViews, and
        // the same flag is passed to DialogTouchHandler.handleTouch.
        return this instanceof StoreRatingSurveyFragment
                || this instanceof McqQuestionFragment
                || this instanceof SurveyRatingFragment
                || this instanceof RateUsSurveyFragment;
    }

    public void limitQuestionLines() {
        // Only applies in landscape with questionText bound; in portrait the line limit is left
        // unchanged.
        if (questionText != null && OrientationUtils.isInLandscape(getActivity())) {
            questionText.setMaxLines(3);
        }
    }


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        if (getActivity() instanceof SurveyActivity) {
            ((SurveyActivity) getActivity()).e(false);
        }

        shadowView = findViewById(R.id.survey_shadow);
        closeButton = (ImageView) findViewById(R.id.survey_partial_close_btn);
        questionText = (TextView) view.findViewById(R.id.instabug_text_view_question);
        dialogContainer = (RelativeLayout) findViewById(R.id.instabug_survey_dialog_container);

        // Touches on the container go to onTouch, which feeds DialogTouchHandler and the swipe
        // detector.
        dialogContainer.setOnTouchListener(this);
        dialogContainer.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // In right-to-left locales the whole view is turned 180 degrees, unless isRotationExempt
        // returns true.
        if (!isRotationExempt() && LocaleHelper.isRTL(getContext())) {
            view.setRotation(180);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getActivity() instanceof SurveyActivity) {
            // The survey is taken before super.onCreate, so a subclass that calls super first can
            // still replace it with its own argument afterwards.
            survey = ((SurveyActivity) getActivity()).k;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // On an NPS survey's thank-you screen the close button calls the activity with the survey;
        // every other case passes the survey to the activity's presenter.
        if (id == R.id.survey_partial_close_btn) {
            if (survey.isNPSSurvey() && this instanceof ThankYouFragment) {
                ((SurveyActivity) getActivity()).a(survey);
            } else {
                ((SurveyActivity) getActivity()).presenter.a(survey);
            }
        } else if (id == R.id.instabug_survey_dialog_container || id == R.id.instabug_text_view_question) {
            // A tap on the dialog or question text opens the question, unless the presenter's view
            // type is already SECONDARY.
            if (((SurveyActivity) getActivity()).presenter.viewType != SurveyViewType.SECONDARY) {
                openQuestion(survey, false);
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The user interaction is reported on every touch event, before any gesture handling.
        CoroutineUtils.onUserInteraction((Activity) getActivity());
        final DialogTouchHandler.Callback listener = this;

        // Each event goes to DialogTouchHandler first and then to the gesture detector. Returning
        // true consumes the event, so this view keeps receiving the rest of the gesture.
        DialogTouchHandler.handleTouch(v, event, isRotationExempt(),false, listener);
        if (gestureDetector == null) {

            // Only vertical swipes act: up calls reloadQuestion, which reopens the question, and
            // down calls finishSurvey. Left and right swipes and taps are ignored.
            gestureDetector =
                    new GestureDetector(getContext(), new SwipeGestureListener(new SwipeGestureListener.OnSwipeListener() {
                        @Override
                        public void onSwipeLeft() {

                        }

                        @Override
                        public void onSwipeRight() {

                        }

                        @Override
                        public void onTap() {

                        }

                        @Override
                        public void onSwipeUp() {
                            reloadQuestion();
                        }

                        @Override
                        public void onSwipeDown() {
                            finishSurvey();
                        }
                    }));
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

}
