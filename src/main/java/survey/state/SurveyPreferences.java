/*
 * Wraps the private "instabug_survey" preferences file together with one shared editor, reached
 * through a static instance that SurveyStore uses for every persisted value.
 */
package survey.state;

import android.content.Context;
import android.content.SharedPreferences;

public class SurveyPreferences {

    /**
     * Not assigned in this class, yet SurveyStore dereferences it directly, so it must be set
     * before any store call.
     */
    public static SurveyPreferences instance;

    public SharedPreferences preferences;

    public SharedPreferences.Editor editor;

    public SurveyPreferences(Context context) {
        preferences = context.getSharedPreferences("instabug_survey", Context.MODE_PRIVATE);
        // A single editor is created once and reused, and each write through it is followed by
        // apply.
        editor = preferences.edit();
    }

    public void setLastSurveyTime(long time) {
        editor.putLong("last_survey_time", time);
        editor.apply();
    }

}
