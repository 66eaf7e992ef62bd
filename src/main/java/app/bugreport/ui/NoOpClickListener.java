/*
 * Dialog click listener that ignores every click; the constructor argument is accepted and not
 * stored.
 */
package app.bugreport.ui;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(AttendanceViewModel sheet) {
        // do nothing
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // do nothing
    }
}
