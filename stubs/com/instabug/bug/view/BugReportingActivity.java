// Stand-in for the Instabug SDK (com.instabug.*): the screen that hosts the app's bug report fragments: the extra
// fields (ExtraFieldsFragment), titled after the report type ("report_type": bug or feedback); its "Report data"
// action opens the report data (DisclaimerFragment), whose rows open their details (DisclaimerDetailsFragment).
// Started with process 169 it only closes. Opening and leaving it are broadcast ("SDK invoked", extra "SDK invoking
// state"); leaving it runs the app's SdkDismissHandler.
package com.instabug.bug.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.instabug.bug.R;
import com.instabug.library.Instabug;

import app.bugreport.ui.ExtraFieldsFragment;
import app.ui.disclaimer.DisclaimerDetailsFragment;
import app.ui.disclaimer.DisclaimerFragment;
import app.ui.disclaimer.DisclaimerItem;
import bug.reporting.SdkDismissHandler;

public class BugReportingActivity extends AppCompatActivity implements DisclaimerFragment.Callbacks {
    /** Broadcast as the SDK's screens open (true) and close (false), for the app's SdkStateReceiver. */
    public static final String SDK_STATE_ACTION = "SDK invoked";
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instabug.applicationContext = getApplicationContext();
        if (getIntent().getIntExtra("com.instabug.library.process", 0) == 169) {
            finish();
            return;
        }
        sendBroadcast(new Intent(SDK_STATE_ACTION).putExtra("SDK invoking state", true));
        setContentView(R.layout.instabug_activity_bug_reporting);
        toolbar = findViewById(R.id.instabug_toolbar);
        setSupportActionBar(toolbar);
        setTitle("feedback".equals(getIntent().getStringExtra("report_type"))
                ? R.string.instabug_str_feedback_header
                : R.string.instabug_str_bug_header);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.instabug_fragment_container, ExtraFieldsFragment.newInstance(String.valueOf(getTitle())))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.instabug_bug_reporting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.instabug_bugreporting_report_data) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.instabug_fragment_container, new DisclaimerFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Puts back the screen's own navigation (none) once a fragment that set its arrow is gone. */
    public void g() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void onDisclaimerItemSelected(DisclaimerItem item) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.instabug_fragment_container, DisclaimerDetailsFragment.newInstance(item))
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && getIntent().getIntExtra("com.instabug.library.process", 0) != 169) {
            sendBroadcast(new Intent(SDK_STATE_ACTION).putExtra("SDK invoking state", false));
            SdkDismissHandler.onSdkDismissed();
        }
    }
}
