/*
 * Keeps the current view type, starting at PRIMARY, and forwards a(survey) to the callback's
 * dismissSurvey; nothing here changes the view type.
 */
package app.core.survey.ui;

import com.instabug.survey.models.Survey;

/**
 * Presenter of the screen hosting a survey: holds its view type; a(survey) dismisses the survey.
 */
public class SurveyActivityPresenter {
    public SurveyViewType viewType = SurveyViewType.PRIMARY;
    public final SurveyActivityCallback callback;

    public SurveyActivityPresenter(SurveyActivityCallback callback) {
        this.callback = callback;
    }

    public void a(Survey survey) {
        callback.dismissSurvey(survey);
    }
}
