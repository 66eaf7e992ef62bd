// Stand-in for the Instabug SDK (com.instabug.*): the feature requests as they are put in (the app's
// FeatureRequestSource over them), and the votes cast to be sent (id: true for a vote, false for a withdrawn one).
package com.instabug.featuresrequest.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import featurerequest.model.FeatureRequestSource;
import sdk.plugins.featurerequest.model.FeatureRequest;

public class FeatureRequestCacheManager extends FeatureRequestSource {
    public static final FeatureRequestCacheManager instance = new FeatureRequestCacheManager();
    public static final Map<Long, Boolean> votes = new LinkedHashMap<>();
    public List<FeatureRequest> featureRequests = new ArrayList<>();

    @Override
    public List<FeatureRequest> getFeatureRequests() {
        return featureRequests;
    }

    @Override
    public void setFeatureRequests(List<FeatureRequest> featureRequests) {
        this.featureRequests = featureRequests;
    }

    @Override
    public FeatureRequest getFeatureRequest(int position) {
        return featureRequests.get(position);
    }

    @Override
    public int size() {
        return featureRequests.size();
    }

    @Override
    public void refresh() {
    }
}
