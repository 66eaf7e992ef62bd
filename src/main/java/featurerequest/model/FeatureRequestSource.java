/*
 * Abstract store of feature requests, where subclasses supply the list, its size, lookup by
 * position and a refresh.
 */
package featurerequest.model;

import sdk.plugins.featurerequest.model.FeatureRequest;

import java.util.List;

public abstract class FeatureRequestSource {
    public int pageSize = 1;

    public abstract List<FeatureRequest> getFeatureRequests();

    public abstract void setFeatureRequests(List<FeatureRequest> featureRequests);

    public abstract FeatureRequest getFeatureRequest(int position);

    public abstract int size();

    public abstract void refresh();
}
