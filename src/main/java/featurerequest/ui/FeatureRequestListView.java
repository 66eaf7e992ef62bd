package featurerequest.ui;

import androidx.fragment.app.Fragment;

import com.instabug.library.core.ui.BaseContract;

import sdk.plugins.featurerequest.model.FeatureRequest;

/**
 * Feature requests list view
 */
public interface FeatureRequestListView extends BaseContract.View<Fragment> {

    /**
     * Refresh feature requests list
     */
    void refreshList();

    /**
     * Show sort view
     */
    void showSortOptions();

    /**
     * Show add feature request button
     */
    void showAddButton();

    /**
     * Show loading indicator
     */
    void showProgress();

    /**
     * Hide loading indicator
     */
    void hideProgress();

    /**
     * Set pull to refresh flag
     */
    void setRefreshing(boolean refreshing);

    /**
     * Notify feature requests dataset changed
     */
    void notifyDataChanged();

    /**
     * Show error
     */
    void showError(String message);

    /**
     * Show list empty view
     */
    void showEmptyView();

    /**
     * Hide list empty view
     */
    void hideEmptyView();

    /**
     * Show loading indicator
     */
    void showLoadingMore();

    /**
     * Hide loading indicator
     */
    void hideLoadingMore();

    /**
     * Show retry button
     */
    void showRetry();

    /**
     * Open feature request details screen
     */
    void openFeatureRequest(FeatureRequest featureRequest);

    /**
     * Lets the presenter ask whether the list shows no items, such as when choosing between empty
     * and error views.
     */
    boolean isListEmpty();

    /**
     * Opens the screen for adding a request, while showAddButton only shows the button.
     */
    void showAddFeatureRequest();

    /**
     * Closes any dialog the view currently shows.
     */
    void dismissDialog();

    /**
     * Hides the soft keyboard when the screen transitions.
     */
    void hideKeyboard();
}
