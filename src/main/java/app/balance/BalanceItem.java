/*
 * Holds one row's data: a month label, a vote count as text, an index, and a boxed amount taken
 * from the last constructor argument.
 */
package app.balance;

public class BalanceItem {
    public Double amount;
    public int index;
    public String month;
    public String votes;

    public BalanceItem(String month, String votes, int value, int value2, int value3, double value4) {
        this.month = month;
        this.votes = votes;
        this.index = value;
        this.amount = value4;
    }
}
