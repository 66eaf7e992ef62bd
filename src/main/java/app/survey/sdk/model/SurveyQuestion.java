package app.survey.sdk.model;

/**
 * The survey question as the survey model holds it.
 */
public class SurveyQuestion extends app.core.survey.models.SurveyQuestion {
}
