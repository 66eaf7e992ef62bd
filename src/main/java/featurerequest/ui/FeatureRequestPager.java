/*
 * Wraps a list model and reports its count. listModel is public, so a caller may swap it, and
 * getCount then follows the new model.
 */
package featurerequest.ui;

import featurerequest.model.FeatureRequestListModel;

/**
 * The feature requests loaded so far, page by page, for the list.
 */
public class FeatureRequestPager {
    public FeatureRequestListModel listModel;

    public FeatureRequestPager(FeatureRequestListModel listModel) {
        this.listModel = listModel;
    }

    public int getCount() {
        return listModel.getCount();
    }
}
