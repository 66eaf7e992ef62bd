/*
 * Shows a star-rating question. The factory puts the question in the arguments and sets the
 * listener field directly. onCreate reads the question, and initViews binds the question text and
 * RatingView and registers this fragment for rating changes. onViewCreated restores any saved
 * answer into the bar. Each later change rewrites the question's answer and reports it through
 * listener.onNext.
 */
package ui.survey.rating;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.instabug.survey.R;
import com.instabug.survey.ui.custom.RatingView;

import app.survey.sdk.model.SurveyQuestion;
import app.survey.ui.question.BaseSurveyQuestionFragment;
import app.survey.ui.question.QuestionActionListener;

public class RatingQuestionFragment extends BaseSurveyQuestionFragment implements RatingView.b {

    public RatingView ratingBar;

    public static RatingQuestionFragment newInstance(SurveyQuestion question, QuestionActionListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        RatingQuestionFragment fragment = new RatingQuestionFragment();
        fragment.setArguments(args);
        // The listener is only a field, not an argument, so it lives as long as this instance
        // does.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.instabug_star_rating_question;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        questionText = view.findViewById(R.id.instabug_text_view_question);
        ratingBar = view.findViewById(R.id.ib_ratingbar);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance across configuration changes keeps the listener field, which the
        // arguments Bundle does not carry.
        setRetainInstance(true);
        question = (SurveyQuestion) getArguments().getSerializable("question");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionText.setText(question.text);
        String answer = question.answer;

        // Empty or null answers leave the bar untouched; a stored "4" parses to 4.0, while a
        // non-numeric answer would make Float.valueOf throw.
        if (answer != null && !answer.isEmpty()) {
            ratingBar.a(Float.valueOf(answer), false);
        }
    }

    @Override
    public String getAnalyticsName() {
        // The rating is truncated to an int, e.g. 3.0 gives "3".
        return (int) ratingBar.getRating() +
                "";
    }

    @Override
    public void a(RatingView ratingView, float v, boolean b) {
        // Ratings below 1 clear the answer to null; 4.0 is stored as "4".
        if (v >= 1) {
            question.setAnswer((int) v + "");
        } else {
            question.setAnswer((String) null);
        }

        // The listener is told even when the answer has just been cleared.
        if (listener != null)
            listener.onNext(question);
    }
}
