// Stand-in for the Instabug SDK (com.instabug.*): the presenter and view contracts of the SDK's screens.
package com.instabug.library.core.ui;

public interface BaseContract {
    interface Presenter {
    }

    interface View<C> {
        C getViewContext();

        void finishActivity();
    }
}
