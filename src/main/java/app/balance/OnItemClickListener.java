/*
 * Callback the adapter invokes with the tapped row's item.
 */
package app.balance;

public interface OnItemClickListener {
    void onItemClick(BalanceItem receiptModel);
}
