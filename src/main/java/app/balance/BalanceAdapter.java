/*
 * Feeds a RecyclerView with one row per BalanceItem, showing its month, its vote text and a
 * progress bar. The constructor scans the list once for the largest amount and stores it in
 * maxValue. onBindViewHolder turns each row's parsed vote count into a whole percentage of that
 * maximum. onCreateViewHolder inflates the row layout, and the inner view holder caches its views
 * and passes row taps to the listener with the item at the tapped position.
 */
package app.balance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.SpannableHelper;
import app.ui.ColorPalette;

import com.brasaren.vpsjangipur.R;

import java.util.List;
import java.util.Locale;

public class BalanceAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself, not a copy; getItemCount, binding and click lookups all read it by
     * position.
     */
    public List<BalanceItem> items;
    /**
     * Set only in the constructor, so items added or changed later do not move it; stays 0.0 when
     * no amount is above zero.
     */
    public Double maxValue = 0.0;
    /**
     * May be null, in which case row taps are ignored.
     */
    public OnItemClickListener listener;

    public BalanceAdapter(List<BalanceItem> items, OnItemClickListener listener, Locale locale) {
        ColorPalette palette = ColorPalette.DEFAULT;
        this.items = items;
        this.listener = listener;

        // Single pass keeping the largest amount; e.g. amounts 40.0, 120.0, 90.0 leave maxValue at
        // 120.0.
        for (BalanceItem item : items) {
            if (item.amount > maxValue) {
                maxValue = item.amount;
            }

            Double amount = item.amount;
            if (amount != null && amount > maxValue) {
                maxValue = item.amount;
            }
        }

    }

    @Override
    public int getItemCount() {

        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BalanceAdapter.BalanceViewHolder viewHolder = (BalanceAdapter.BalanceViewHolder) holder;
        BalanceItem item = items.get(position);
        viewHolder.monthText.setText(item.month);
        TextView voteText = viewHolder.totalVoteText;
        SpannableHelper.appendAndSet(SpannableHelper.createBuilder("Vote:"), item.votes, voteText);
        // Parses votes as an int, so non-numeric text throws NumberFormatException. Votes "30"
        // with maxValue 120.0 give 30 / 120 * 100 = 25.0, shown as 25%, and intValue truncates
        // 66.6 to 66. With maxValue 0.0 the double division gives infinity, or NaN for zero votes,
        // which intValue turns into Integer.MAX_VALUE or 0.
        int percent = Double.valueOf(Double.valueOf(Integer.parseInt(item.votes)) / maxValue * (double) 100).intValue();
        viewHolder.progressBar.setProgress(percent);
        viewHolder.percentText.setText(percent + "%");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_balanco, parent, false);
        return new BalanceViewHolder(itemView);
    }

    /**
     * Inner rather than static so the click handler can read the adapter's items and listener.
     */
    public class BalanceViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView monthText;
        public TextView percentText;
        public TextView totalVoteText;
        public LinearLayout rootLayout;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.pb2);
            this.monthText = itemView.findViewById(R.id.txtMes);
            this.percentText = itemView.findViewById(R.id.txtPercentage);
            this.totalVoteText = itemView.findViewById(R.id.txttotalVote);
            TextView valueText = itemView.findViewById(R.id.txtValorReceita);
            ImageView receiptImage = itemView.findViewById(R.id.imv_like);
            LinearLayout balanceMarginLayout = itemView.findViewById(R.id.linearReceitaMargin);
            LinearLayout balanceLayout = itemView.findViewById(R.id.linearReceita);
            LinearLayout valueLayout = itemView.findViewById(R.id.llValur2Root);
            this.rootLayout = itemView.findViewById(R.id.llRoot);
            this.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    // Reads the position at tap time, so a reused holder reports the item it now
                    // shows, not the one it was created for.
                    if (listener != null) {
                        listener.onItemClick(items.get(getAdapterPosition()));
                    }

                }
            });
        }
    }
}
