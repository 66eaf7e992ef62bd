/*
 * A plain mutable holder of one request's fields. status starts as Open, so a request whose status
 * is never set reads as open, and color stays null until it is assigned.
 */
package sdk.plugins.featurerequest.model;

/**
 * A feature request: its title, status (and the status colour the server may give), counts, date and whether the
 * user voted for it.
 */
public class FeatureRequest {
    public long id;
    public String title;
    public Status status = Status.Open;
    public String color;
    public int commentCount;
    public int voteCount;
    public long date;
    public boolean voted;

    public enum Status {
        Open,
        InProgress,
        Completed,
        Planned,
        MaybeLater
    }
}
