// Stand-in for the Instabug SDK (com.instabug.*): the base of the SDK's fragments that have a presenter.
package com.instabug.library.core.ui;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment<P extends BaseContract.Presenter> extends InstabugBaseFragment
        implements BaseContract.View<Fragment> {
    protected P presenter;

    @Override
    public Fragment getViewContext() {
        return this;
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
