/*
 * View contract for marking or clearing an error on the extra field at a given list index.
 */
package app.bugreport.ui;

import androidx.fragment.app.Fragment;

import com.instabug.library.core.ui.BaseContract;

public interface ExtraFieldsView extends BaseContract.View<Fragment> {

    void showFieldError(int position);

    void clearFieldError(int position);
}
