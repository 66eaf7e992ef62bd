/*
 * Presenter that holds a survey for a SurveyView and reports whether a question has a non-empty
 * answer.
 */
package app.survey.ui.question;

import android.text.TextUtils;

import com.instabug.library.core.ui.BasePresenter;
import com.instabug.survey.models.Survey;

public class SurveyPresenterImpl extends BasePresenter<SurveyView>
        implements SurveyPresenter {
    public Survey survey;

    public SurveyPresenterImpl(SurveyView view, Survey survey) {
        super(view);
        this.survey = survey;
    }

    public boolean hasAnswer(Survey survey, int currentIndex) {
        // Type-2 surveys always check question index 2, whatever currentIndex is; for example,
        // currentIndex 0 still reads question 2, so such a survey needs at least three questions.
        final int qIndex = survey.getType() == 2 ? 2 : currentIndex;
        return !TextUtils.isEmpty(survey.getQuestions().get(qIndex).answer);
    }

}
