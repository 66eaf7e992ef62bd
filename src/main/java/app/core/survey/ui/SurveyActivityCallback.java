/*
 * The presenter ends a dismissed survey through dismissSurvey; completeSurvey is the answered
 * ending.
 */
package app.core.survey.ui;

import com.instabug.survey.models.Survey;

/**
 * Implemented by the screen hosting a survey: ends it as answered or as dismissed.
 */
public interface SurveyActivityCallback {
    void completeSurvey(Survey survey);

    void dismissSurvey(Survey survey);
}
