/*
 * Finishes the flow after an extra-fields send: when thanksEnabled is set it shows an
 * AssessmentQViewModel dialog with empty arguments, otherwise it calls the fragment's
 * finishActivity.
 */
package app.bugreport.ui;

import android.os.Bundle;

import app.bugreport.settings.ReportSettings;

public class ShowThanksRunnable implements Runnable {

    public final ExtraFieldsFragment fragment;

    public ShowThanksRunnable(ExtraFieldsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // if thanks screen is enabled, show thanks screen dialog, otherwise， close the activity
        if (ReportSettings.getInstance().thanksEnabled) {
            AssessmentQViewModel thanksFragment = new AssessmentQViewModel();
            final Bundle args = new Bundle();
            thanksFragment.setArguments(args);
            // If the fragment no longer has a fragment manager, nothing is shown and the activity
            // is not finished either.
            if (fragment.getFragmentManager() != null) {
                thanksFragment.show(fragment.getFragmentManager(), "Instabug-Thanks-Fragment");
            }
        } else {
            fragment.finishActivity();
        }
    }

}
