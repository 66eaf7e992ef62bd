/*
 * View contract the survey presenter drives: show a whole survey, then step to the next or
 * previous question.
 */
package app.survey.ui.question;

import androidx.fragment.app.Fragment;

import com.instabug.library.core.ui.BaseContract;
import com.instabug.survey.models.Survey;

public interface SurveyView extends BaseContract.View<Fragment> {
  void showSurvey(Survey survey);

  void showNextQuestion();

  void showPreviousQuestion();

}
