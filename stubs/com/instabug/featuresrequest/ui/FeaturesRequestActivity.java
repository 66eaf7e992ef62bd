// Stand-in for the Instabug SDK (com.instabug.*): the feature requests screen: the app's FeatureRequestsAdapter over
// the cached feature requests; votes and withdrawn votes are recorded to be sent.
package com.instabug.featuresrequest.ui;

import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.instabug.featuresrequest.cache.FeatureRequestCacheManager;
import com.instabug.library.Instabug;

import featurerequest.model.FeatureRequestListModel;
import featurerequest.ui.FeatureRequestPager;
import featurerequest.ui.FeatureRequestsAdapter;
import sdk.plugins.featurerequest.FeatureRequestsContract;
import sdk.plugins.featurerequest.model.FeatureRequest;

public class FeaturesRequestActivity extends FragmentActivity
        implements FeatureRequestsContract.FeatureRequestVotePresenter {
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instabug.applicationContext = getApplicationContext();
        listView = new ListView(this);
        listView.setAdapter(new FeatureRequestsAdapter(
                new FeatureRequestPager(new FeatureRequestListModel(FeatureRequestCacheManager.instance)), this));
        setContentView(listView);
    }

    /**
     * Tapping a feature request does nothing in this stub, unlike Instabug, whose feature request
     * list opens the tapped request's details.
     */
    @Override
    public void onFeatureRequestClicked(int position) {
    }

    @Override
    public void onVoteClicked(FeatureRequest featureRequest) {
        FeatureRequestCacheManager.votes.put(featureRequest.id, true);
    }

    @Override
    public void onUnvoteClicked(FeatureRequest featureRequest) {
        FeatureRequestCacheManager.votes.put(featureRequest.id, false);
    }
}
