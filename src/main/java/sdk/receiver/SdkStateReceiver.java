/*
 * A broadcast receiver that reads the SDK invoking-state boolean from each intent it receives. It
 * passes that value to the one StateListener given at construction.
 */
package sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.instabug.library.util.InstabugSDKLogger;

public class SdkStateReceiver extends BroadcastReceiver {

    public StateListener listener;

    public SdkStateReceiver(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        InstabugSDKLogger.v(this, " - onReceive");
        // getBoolean returns false when the key is absent.
        boolean isInvoking = intent.getExtras().getBoolean("SDK invoking state");
        listener.onStateChanged(isInvoking);
    }

    public interface StateListener {
        void onStateChanged(boolean didInvoke);
    }
}
