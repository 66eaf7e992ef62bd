/*
 * Ends a survey with a thank-you screen. initViews binds the title, message and image, tints the
 * image and title with the primary colour, and hides the close button. It then hands three
 * entrance animations to a ThanksAnimationListener that fires on layout. onResume fills the title
 * and message from the survey, falling back to a string resource and the question text. onTouch
 * always consumes touches and passes them to the parent only when SurveyStore reports visible and
 * app store rating is enabled.
 */
package ui.survey.thanks;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.instabug.library.Instabug;
import com.instabug.library.util.Colorizer;
import com.instabug.survey.R;

import app.survey.sdk.model.SurveyQuestion;
import survey.state.SurveyStore;
import app.survey.ui.question.BaseSurveyQuestionFragment;

public class ThankYouFragment extends BaseSurveyQuestionFragment {

    public ImageView thankYouImage;
    public TextView titleView;

    @Override
    public int getLayout() {
        return R.layout.survey_rate_us_fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The image view is looked up twice: the first reference is used for the animation
        // while the other is for setting drawables.
        questionText = view.findViewById(R.id.txt_rate_us_question);
        titleView = view.findViewById(R.id.txt_rate_us_title);
        thankYouImage = view.findViewById(R.id.instabug_img_thanks);
        ImageView tintedImageView = findViewById(R.id.instabug_img_thanks);
        tintedImageView.setColorFilter(Instabug.getPrimaryColor());
        // The background drawable is tinted with the primary colour before it is set.
        tintedImageView.setBackgroundDrawable(Colorizer.getPrimaryColorTintedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_thanks_background)));
        titleView.setTextColor(Instabug.getPrimaryColor());
        // Clearing the listener as well as hiding the button leaves no way to close the screen
        // through it.
        closeButton.setOnClickListener(null);
        closeButton.setVisibility(View.GONE);
        // Setting the animation
        Animation imageAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ib_srv_anim_fade_in_scale);
        Animation titleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ib_srv_anim_fly_in);
        Animation messageAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ib_srv_anim_fly_in);
        // The offsets stagger the entrances: the image starts at once, the title after 300 ms and
        // the message after 400 ms.
        titleAnimation.setStartOffset(300);
        messageAnimation.setStartOffset(400);
        // Starting the animations from a layout callback means the views are measured before they
        // animate.
        ViewTreeObserver observer = titleView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ThanksAnimationListener(this, imageAnimation, titleAnimation, messageAnimation));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The caller must supply arguments holding a "question" entry, as this class has no
        // factory.
        question = (SurveyQuestion) getArguments().getSerializable("question");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The survey field is not assigned in this class, so it must already be set when onResume
        // runs.
        if (survey.getThankYouTitle() != null) {
            titleView.setText(survey.getThankYouTitle());
        } else {
            titleView.setText(R.string.instabug_custom_survey_thanks_title);
        }
        if (survey.getThankYouMessage() != null) {
            questionText.setText(survey.getThankYouMessage());
        } else {
            questionText.setText(question.text);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (SurveyStore.isVisible()) {
            if (survey.isAppStoreRatingEnabled()) {
                super.onTouch(v, event);
            }
        }
        // Returning true consumes every touch, whether or not it was forwarded.
        return true;
    }

    @Override
    public String getAnalyticsName() {
        // This may be null when the question has no answer.
        return question.answer;
    }
}
