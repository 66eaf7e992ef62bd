/*
 * Declares the presenter callbacks of a feature request row. A row click is passed by its
 * position, and a vote or unvote by the FeatureRequest itself.
 */
package sdk.plugins.featurerequest;

import sdk.plugins.featurerequest.model.FeatureRequest;

/**
 * Contracts of the feature requests list.
 */
public interface FeatureRequestsContract {
    /**
     * Handles the clicks of a feature request row: the row itself, and its vote button.
     */
    interface FeatureRequestVotePresenter {
        void onFeatureRequestClicked(int position);

        void onVoteClicked(FeatureRequest featureRequest);

        void onUnvoteClicked(FeatureRequest featureRequest);
    }
}
