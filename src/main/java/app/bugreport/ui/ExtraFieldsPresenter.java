/*
 * Presenter contract for the extra-fields screen; it declares no methods of its own.
 */
package app.bugreport.ui;

import com.instabug.library.core.ui.BaseContract;

public interface ExtraFieldsPresenter extends BaseContract.Presenter {
}
