// Stand-in for the Instabug SDK (com.instabug.*): the base of the SDK's fragments: inflates getLayout(), then
// lets the fragment find its views in initViews. Not generic, so that findViewById keeps its type in the raw
// BaseFragment subclasses.
package com.instabug.library.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class InstabugBaseFragment extends Fragment {
    protected View rootView;

    public abstract int getLayout();

    public abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(), container, false);
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
