/*
 * Presenter contract for the survey view; it adds nothing to BaseContract.Presenter.
 */
package app.survey.ui.question;

import com.instabug.library.core.ui.BaseContract;

public interface SurveyPresenter extends BaseContract.Presenter {
}
