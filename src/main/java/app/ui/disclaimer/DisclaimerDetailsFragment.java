/*
 * Shows the full value of one DisclaimerItem, which newInstance stores in the fragment's arguments
 * under the key "disclaimer" and initViews reads back once the layout is ready.
 */
package app.ui.disclaimer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.instabug.library.R;
import com.instabug.library.core.ui.BaseFragment;

public class DisclaimerDetailsFragment extends BaseFragment {

    public TextView detailsView;
    public DisclaimerItem disclaimer;

    public static DisclaimerDetailsFragment newInstance(DisclaimerItem disclaimer) {
        Bundle args = new Bundle();
        args.putSerializable("disclaimer", disclaimer);

        DisclaimerDetailsFragment fragment = new DisclaimerDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DisclaimerDetailsFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.instabug_lyt_disclaimer_details;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        detailsView = (TextView) findViewById(R.id.instabug_disclaimer_details);
        // The arguments bundle must already be set, as newInstance does; when it holds no item,
        // the details text is left unchanged.
        disclaimer = (DisclaimerItem) getArguments().getSerializable("disclaimer");

        if (disclaimer != null) {
            detailsView.setText(String.valueOf(disclaimer.value));
        }
    }
}
