/*
 * Feeds feature request rows to a list view and reuses row views through the holder stored as each
 * view's tag. The row count comes from the pager. getView reads the request at a position from the
 * pager's list model source, renders its HTML title, styles its status, formats counts and date,
 * and wires vote and row clicks to the presenter. getItem and getItemId both return the position
 * itself, so callers get an index rather than a request.
 */
package featurerequest.ui;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.instabug.featuresrequest.R;

import app.chat.ChatHelper;
import sdk.plugins.featurerequest.FeatureRequestsContract.FeatureRequestVotePresenter;
import sdk.plugins.featurerequest.model.FeatureRequest;

public class FeatureRequestsAdapter extends BaseAdapter {

    /**
     * The count comes from this pager's getCount and the rows from its listModel.source, so both
     * must describe the same list.
     */
    public FeatureRequestPager featureRequests;
    public FeatureRequestVotePresenter presenter;

    public FeatureRequestsAdapter(FeatureRequestPager featureRequests,
                                  FeatureRequestVotePresenter presenter) {
        this.featureRequests = featureRequests;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return featureRequests.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FeatureRequestViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. Its holder is stored as the
        // tag so later reuse skips the view lookups.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.ib_fr_feature_request_item, parent, false);
            viewHolder = new FeatureRequestViewHolder(convertView, presenter);
            convertView.setTag(viewHolder);
        } else {
            // This cast works because every recycled view was inflated above with a holder tag.
            viewHolder = (FeatureRequestViewHolder) convertView.getTag();
        }

        // Fill the item's data
        // Bind feature request data to class instance
        FeatureRequest featureRequest = featureRequests.listModel.source.getFeatureRequest(position);

        String rawTitle = featureRequest.title;
        // Html.fromHtml() deprecated in api24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the flag overload with compact mode is used. Older versions fall back to
            // the single-argument form.
            viewHolder.titleText.setText(Html.fromHtml(rawTitle, Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.titleText.setText(Html.fromHtml(rawTitle));
        }

        // Apply the style of the status based on its type
        switch (featureRequest.status) {
            // Each status case sets the label, the fallback color and the vote button's enabled
            // state. Setting enabled in every case matters because recycled rows keep the previous
            // row's state.
            case Open:
                viewHolder.statusText.setText(R.string.ib_feature_rq_status_open);
                viewHolder.applyStatusColor(featureRequest, viewHolder, viewHolder.itemView.getContext(), R.color.ib_fr_color_opened);
                viewHolder.voteButton.setEnabled(true);
                break;

            case InProgress:
                viewHolder.statusText.setText(R.string.ib_feature_rq_status_inprogress);
                viewHolder.applyStatusColor(featureRequest, viewHolder, viewHolder.itemView.getContext(), R.color.ib_fr_color_in_progress);
                viewHolder.voteButton.setEnabled(true);
                break;

            case Completed:
                viewHolder.statusText.setText(R.string.ib_feature_rq_status_completed);
                viewHolder.applyStatusColor(featureRequest, viewHolder, viewHolder.itemView.getContext(), R.color.ib_fr_color_completed);
                // Completed requests are the only listed status with voting turned off.
                viewHolder.voteButton.setEnabled(false);
                break;

            case Planned:
                viewHolder.statusText.setText(R.string.ib_feature_rq_status_planned);
                viewHolder.applyStatusColor(featureRequest, viewHolder, viewHolder.itemView.getContext(), R.color.ib_fr_color_planned);
                viewHolder.voteButton.setEnabled(true);
                break;

            case MaybeLater:
                viewHolder.statusText.setText(R.string.ib_feature_rq_status_maybe_later);
                viewHolder.applyStatusColor(featureRequest, viewHolder, viewHolder.itemView.getContext(), R.color.ib_fr_color_maybe_later);
                viewHolder.voteButton.setEnabled(true);
                break;
        }

        // Fill in the other data
        int commentCount = featureRequest.commentCount;
        // Counts are turned into strings before ChatHelper.formatThousands formats them for
        // display.
        viewHolder.commentCountText.setText(ChatHelper.formatThousands(String.valueOf(commentCount)));
        int voteCount = featureRequest.voteCount;
        viewHolder.voteCountText.setText(ChatHelper.formatThousands(String.valueOf(voteCount)));
        long date = featureRequest.date;
        // The stored timestamp is formatted with the row's context.
        viewHolder.dateText.setText(ChatHelper.formatTimestamp(viewHolder.itemView.getContext(), date));

        // Set the vote state for the current item
        viewHolder.updateVoteState(featureRequest.voted);

        // Attach the click listener to the vote button
        viewHolder.voteButton.setOnClickListener(new VoteClickListener(viewHolder, featureRequest));

        // Attach a click listener to the item view, which will talk to the presenter
        // to start show feature request details screen
        convertView.setOnClickListener(new View.OnClickListener() {
            // The captured final position is the one bound on this pass, and each bind replaces
            // the listener.
            @Override
            public void onClick(View view) {
                presenter.onFeatureRequestClicked(position);
            }
        });

        return convertView;
    }
}
