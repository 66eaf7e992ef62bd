/*
 * Presenter contract for the feature request list, adding no members.
 */
package featurerequest.ui;

import com.instabug.library.core.ui.BaseContract;

public interface FeatureRequestListPresenter extends BaseContract.Presenter {
}
