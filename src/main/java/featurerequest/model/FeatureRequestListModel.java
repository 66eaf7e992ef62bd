package featurerequest.model;

/**
 * Data for list of feature requests
 */
public class FeatureRequestListModel {
    public boolean enabled = true;

    public FeatureRequestSource source;


    /**
     * Counts and items all go through this source, so it must be non-null before getCount is
     * called.
     */
    public FeatureRequestListModel(FeatureRequestSource source) {
        this.source = source;
    }

    /**
     * Get count of items in the list
     */
    public int getCount() {
        // Delegates entirely to the source, so the count changes as soon as the source changes.
        return source.size();
    }
}
