// Stand-in for the Instabug SDK (com.instabug.*): the screen that hosts a survey (extra "survey", field k; the
// SurveyPlugin starts it) in the app's survey fragments: it opens with the first question's partial view (NPS:
// RateUsSurveyFragment, star rating: SurveyRatingFragment, choice: McqQuestionFragment, text:
// StoreRatingSurveyFragment), which opens the app's question pager. Its presenter is the app's
// SurveyActivityPresenter. It keeps the survey state (survey.state) told: shown, visible, last survey time and
// dismissal. A finished survey that asks for an app store rating opens the app's store listing (PlayStoreLauncher).
package com.instabug.survey.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.instabug.library.Instabug;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;

import app.core.survey.ui.SurveyActivityCallback;
import app.core.survey.ui.SurveyActivityPresenter;
import app.core.survey.ui.SurveyViewType;
import app.core.survey.ui.question.mcq.McqQuestionFragment;
import survey.state.SurveyPreferences;
import survey.state.SurveyStore;
import survey.util.PlayStoreLauncher;
import survey.util.SurveyUtils;
import ui.survey.rateus.RateUsSurveyFragment;
import ui.survey.rating.survey.SurveyRatingFragment;
import ui.survey.text.store.StoreRatingSurveyFragment;

public class SurveyActivity extends FragmentActivity implements SurveyActivityCallback {
    public Survey k;
    public SurveyActivityPresenter presenter;
    public boolean partial;

    public static Intent newIntent(Context context, Survey survey) {
        return new Intent(context, SurveyActivity.class).putExtra("survey", survey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Instabug.applicationContext = getApplicationContext();
        k = (Survey) getIntent().getSerializableExtra("survey");
        presenter = new SurveyActivityPresenter(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instabug_survey_activity);
        SurveyStore.setVisible(true);
        SurveyUtils.notifySurveyShown();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.instabug_fragment_container, firstFragment(k))
                    .commit();
        }
    }

    public static Fragment firstFragment(Survey survey) {
        switch (survey.getQuestions().get(0).type) {
            case 3:
                return RateUsSurveyFragment.newInstance(survey);
            case 2:
                return SurveyRatingFragment.newInstance(survey);
            case 1:
                return McqQuestionFragment.newInstance(survey);
            default:
                return StoreRatingSurveyFragment.newInstance(survey);
        }
    }

    /** Partial view (a question preview over the app) or full view (dimmed background). */
    public void e(boolean partial) {
        this.partial = partial;
        findViewById(R.id.instabug_survey_activity_root).setBackgroundColor(partial ? Color.TRANSPARENT : 0x80000000);
    }

    /** The height of the survey: a full screen for the secondary view, else as high as its content. */
    public void a(SurveyViewType viewType, boolean animate) {
        presenter.viewType = viewType;
        ViewGroup container = findViewById(R.id.instabug_fragment_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = viewType == SurveyViewType.SECONDARY
                ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
    }

    /** Closes a finished survey. */
    public void a(Survey survey) {
        completeSurvey(survey);
    }

    @Override
    public void completeSurvey(Survey survey) {
        SurveyPreferences.instance.setLastSurveyTime(System.currentTimeMillis());
        if (survey.isAppStoreRatingEnabled()) {
            PlayStoreLauncher.openPlayStoreListing(this);
        }
        close();
    }

    @Override
    public void dismissSurvey(Survey survey) {
        close();
    }

    public void close() {
        SurveyStore.setVisible(false);
        SurveyUtils.notifySurveyDismissed();
        finish();
    }
}
