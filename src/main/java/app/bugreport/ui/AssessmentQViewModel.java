/*
 * Builds a plain AlertDialog from string resources whose OK button has no listener, so pressing it
 * only dismisses the dialog; onDismiss then finishes the host activity.
 */
package app.bugreport.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brasaren.vpsjangipur.R;

/**
 * The thank-you dialog shown once a bug report is sent; closing it closes the report screen.
 */
public class AssessmentQViewModel extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.report_thank_you)
                .setMessage(R.string.report_success_note)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The fragment may already be detached when the dismissal arrives, in which case
        // getActivity() is null and nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
