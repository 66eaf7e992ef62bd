/*
 * Callbacks a question fragment sends about its question; RateUsQuestionFragment calls onAnswer
 * once a score is picked.
 */
package app.survey.ui.question;

import app.core.survey.models.SurveyQuestion;

public interface QuestionActionListener {
    void onNext(SurveyQuestion questions);
    void onBack(SurveyQuestion questions);
    void onClose(SurveyQuestion questions);
    void onAnswer(SurveyQuestion questions);
}
