// Stand-in for the Instabug SDK (com.instabug.*): the invocation prompt's dialog screen. Started just before the
// report screen, it only stands behind it and closes at once.
package com.instabug.library.invocation.invocationdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class InstabugDialogActivity extends Activity {
    public static Intent getIntent(Context context, String title, Uri screenshotUri, Object options, boolean shouldOverride) {
        Intent intent = new Intent(context, InstabugDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("screenshot_uri", screenshotUri);
        intent.putExtra("should_override", shouldOverride);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
