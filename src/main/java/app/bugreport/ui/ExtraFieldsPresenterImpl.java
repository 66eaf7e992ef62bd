/*
 * Presenter for the extra-fields screen: passes its view to the base class and can blank the
 * values of the configured extra fields.
 */
package app.bugreport.ui;

import com.instabug.library.core.ui.BasePresenter;

import java.util.List;

import app.bugreport.model.ExtraField;
import app.bugreport.settings.ReportSettingsProvider;

public class ExtraFieldsPresenterImpl
        extends BasePresenter<ExtraFieldsView>
        implements ExtraFieldsPresenter {

    public ExtraFieldsPresenterImpl(ExtraFieldsView view) {
        super(view);
    }

    /**
     * Sets value to null on each field ReportSettingsProvider.getExtraFields() returns; labels and
     * other properties stay.
     */
    public final void clearValues() {
        List<ExtraField> defFields = ReportSettingsProvider
                .getInstance()
                .getExtraFields();
        for (ExtraField field : defFields) {
            field.value = null;
        }
    }
}
