/*
 * Toggles a feature request's vote locally: it flips the voted flag, moves the vote count by one,
 * restyles the row and sets a ripple color, then tells the presenter to vote or unvote. The
 * request object is changed in place, so the adapter's next bind shows the new count and state.
 */
package featurerequest.ui;

import android.graphics.Color;
import android.view.View;

import sdk.plugins.featurerequest.model.FeatureRequest;

public class VoteClickListener implements View.OnClickListener {

    public final FeatureRequestViewHolder viewHolder;
    public final FeatureRequest featureRequest;

    public VoteClickListener(FeatureRequestViewHolder viewHolder,
                             FeatureRequest featureRequest) {
        this.viewHolder = viewHolder;
        this.featureRequest = featureRequest;
    }

    @Override
    public void onClick(View view) {
        // Model and styling change before the presenter call, so the row reflects the toggle
        // immediately.
        if (featureRequest.voted) {
            // Undo voting state
            featureRequest.voteCount--;
            featureRequest.voted = false;
            viewHolder.updateVoteState(false);
            // Unvoting switches the ripple to grey to suit the white unvoted button.
            viewHolder.voteButton.setRippleColor(Color.parseColor("#888888"));

            viewHolder.presenter.onUnvoteClicked(featureRequest);
        } else {
            featureRequest.voted = true;
            featureRequest.voteCount++;
            // Voting uses a white ripple over the primary-colored voted button.
            viewHolder.voteButton.setRippleColor(Color.parseColor("#ffffff"));
            viewHolder.updateVoteState(featureRequest.voted);

            viewHolder.presenter.onVoteClicked(featureRequest);

        }
    }
}
