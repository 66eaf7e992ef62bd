/*
 * Caches the child views of one feature request row and restyles them for vote state and status.
 * The constructor looks up each widget once from the row view, so later binds reuse the
 * references. updateVoteState recolors the vote icon, button background and texts.
 * applyStatusColor paints the status label from the request's own color or from a fallback
 * resource. The vote presenter is kept on the holder so click listeners built from it can report
 * votes.
 */
package featurerequest.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.instabug.featuresrequest.R;
import com.instabug.featuresrequest.ui.custom.IbFrRippleView;
import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.util.AttrResolver;

import app.chat.ChatHelper;
import sdk.plugins.featurerequest.FeatureRequestsContract.FeatureRequestVotePresenter;
import sdk.plugins.featurerequest.model.FeatureRequest;

public class FeatureRequestViewHolder {
    public final TextView voteText;
    public final ImageView voteIcon;
    public final TextView titleText;
    public final TextView voteCountText;
    public final TextView commentCountText;
    public final TextView statusText;
    public final TextView dateText;
    public final IbFrRippleView voteButton;
    public View itemView;
    /**
     * Reached by VoteClickListener through the holder to send vote and unvote actions.
     */
    public FeatureRequestVotePresenter presenter;

    public FeatureRequestViewHolder(View v, FeatureRequestVotePresenter presenter) {
        itemView = v;
        this.presenter = presenter;
        // Every lookup runs against the inflated row layout, so each id must exist in that layout.
        voteText = v.findViewById(R.id.instabug_txt_feature_request_vote_txt);
        voteIcon = v.findViewById(R.id.instabug_txt_feature_request_vote_icon);
        titleText = v.findViewById(R.id.instabug_txt_feature_request_title);
        voteCountText = v.findViewById(R.id.instabug_txt_feature_request_vote_count);
        commentCountText = v.findViewById(R.id.instabug_txt_feature_request_comment_count);
        statusText = v.findViewById(R.id.instabug_txt_feature_request_status);
        dateText = v.findViewById(R.id.instabug_txt_feature_request_date);
        voteButton = v.findViewById(R.id.ib_btn_fr_vote);
    }

    /**
     * Applies the vote button style for the given vote state
     */
    public void updateVoteState(Boolean voted) {
        // The arrow drawable is set again on every call, so the tint below always applies to a
        // fresh icon.
        voteIcon.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ib_fr_ic_vote_arrow));

        // voted is unboxed here, so callers must pass a non-null value.
        if (voted) {
            voteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_white));
            // A voted row uses the app's primary color behind the button, with a white icon and
            // white texts.
            ChatHelper.setViewBackgroundColor(voteButton, Instabug.getPrimaryColor());
            voteCountText.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
            voteText.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
        } else {
            // An unvoted row always gets a white button background. Only the icon and text colors
            // depend on the theme.
            ChatHelper.setViewBackgroundColor(voteButton, ContextCompat.getColor(itemView.getContext(), android.R.color.white));
            if (Instabug.getTheme() == InstabugColorTheme.InstabugColorThemeLight) {
                // With the light theme, the icon and both texts share one color resource.
                voteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_color_ptr_loading_txt));
                voteCountText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_color_ptr_loading_txt));
                voteText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_color_ptr_loading_txt));
            } else {
                // With other themes, the icon uses a dark vote color and the texts resolve the
                // theme's feature request text color attribute.
                voteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_vote_text_dark));
                voteCountText.setTextColor(AttrResolver.getColor(itemView.getContext(), R.attr.instabug_fr_text_color));
                voteText.setTextColor(AttrResolver.getColor(itemView.getContext(), R.attr.instabug_fr_text_color));
            }
        }

    }

    /**
     * Apply the feature request status color to its label
     */
    public final void applyStatusColor(FeatureRequest featureRequest, FeatureRequestViewHolder viewHolder, Context context, @ColorRes int statusColor) {
        // A server-given color string such as "#FF8800" takes precedence. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        String color = featureRequest.color;
        if (color != null) {
            ChatHelper.setViewBackgroundColor(viewHolder.statusText, Color.parseColor(color));
        } else {
            // Without a color string, the per-status resource passed in by the adapter is used
            // instead.
            ChatHelper.setViewBackgroundColor(viewHolder.statusText, ContextCompat.getColor(context, statusColor));
        }
    }
}
