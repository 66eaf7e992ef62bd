/*
 * A lazily made singleton over the private preference file, built from Instabug's application
 * context on first use. One editor is taken when the instance is made and is kept for all later
 * writes. thanksEnabled lives only in memory, starts true, and is never read from the preferences.
 */
package app.bugreport.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.instabug.library.Instabug;

/**
 * The bug report preferences ("instabug_bug_reporting"), and whether a thank-you dialog follows a sent report.
 */
public class ReportSettings {
    public static ReportSettings instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public boolean thanksEnabled = true;

    public ReportSettings(Context context) {
        preferences = context.getSharedPreferences("instabug_bug_reporting", Context.MODE_PRIVATE);
        // Edits made through this shared editor take effect only after apply or commit is called
        // on it.
        editor = preferences.edit();
    }

    public static ReportSettings getInstance() {
        if (instance == null) {
            instance = new ReportSettings(Instabug.getApplicationContext());
        }
        return instance;
    }
}
