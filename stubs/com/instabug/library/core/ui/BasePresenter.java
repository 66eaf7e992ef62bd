// Stand-in for the Instabug SDK (com.instabug.*): the base of the SDK's presenters, holding its view weakly.
package com.instabug.library.core.ui;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter {
    public WeakReference<V> view;

    public BasePresenter(V view) {
        this.view = new WeakReference<>(view);
    }
}
