/*
 * Static accessors over two singletons. The enabled, visible and pending-reshow flags and the show
 * and dismiss callbacks live only in memory on SurveyState.instance. Fetch time, country code and
 * reshow rule are written to SharedPreferences through SurveyPreferences.instance. Both instances
 * must be assigned before any call, since each method dereferences them directly and would throw
 * NullPointerException otherwise.
 */
package survey.state;

import com.instabug.survey.OnDismissCallback;
import com.instabug.survey.OnShowCallback;

import java.util.concurrent.TimeUnit;

public class SurveyStore {

    /**
     * 7 × 86,400,000 ms gives 604,800,000 ms.
     */
    public static final long SEVEN_DAYS_IN_MILLIS = TimeUnit.DAYS.toMillis(7);

    public static boolean isEnabled() {
        return SurveyState.instance.enabled;
    }

    public static void setEnabled(boolean enabled) {
        SurveyState.instance.enabled = enabled;
    }

    public static boolean isVisible() {
        return SurveyState.instance.visible;
    }

    public static void setVisible(boolean visible) {
        SurveyState.instance.visible = visible;
    }

    /**
     * The primitive field is autoboxed, so the result is never null.
     */
    public static Boolean getPendingReshow() {
        return SurveyState.instance.pendingReshow;
    }

    public static void setPendingReshow(boolean pendingReshow) {
        SurveyState.instance.pendingReshow = pendingReshow;
    }

    public static OnShowCallback getShowCallback() {
        return SurveyState.instance.showCallback;
    }

    public static void setShowCallback(OnShowCallback showCallback) {
        SurveyState.instance.showCallback = showCallback;
    }

    public static OnDismissCallback getDismissCallback() {
        return SurveyState.instance.dismissCallback;
    }

    public static void setDismissCallback(OnDismissCallback dismissCallback) {
        SurveyState.instance.dismissCallback = dismissCallback;
    }

    /**
     * Returns 0 when nothing was stored, so a store that has never fetched reports the epoch as
     * its last fetch.
     */
    public static long getLastFetchTime() {
        return SurveyPreferences.instance.preferences.getLong("survey_last_fetch_time", 0);
    }

    public static void setLastFetchTime(long lastFetchTime) {
        SurveyPreferences.instance.editor.putLong("survey_last_fetch_time", lastFetchTime);
        SurveyPreferences.instance.editor.apply();
    }

    public static String getResolvedCountryCode() {
        // Returns null until a country code has been stored.
        return SurveyPreferences.instance.preferences.getString("survey_resolve_country_code", null);
    }

    public static void setResolvedCountryCode(String countryCode) {
        SurveyPreferences.instance.editor.putString("survey_resolve_country_code", countryCode);
        SurveyPreferences.instance.editor.apply();
    }

    /**
     * Uses its own key, separate from the country code value itself.
     */
    public static void setCountryCodeLastFetchTime(long currentTime) {
        SurveyPreferences.instance.editor.putLong("survey_resolve_country_code_last_fetch", currentTime);
        SurveyPreferences.instance.editor.apply();
    }

    /**
     * Falls back to 4 sessions when no rule has been stored.
     */
    public static int getReshowAfterSessionCount() {
        return SurveyPreferences.instance.preferences.getInt("survey_reshow_after_session_count", 4);
    }

    /**
     * All three values go through one apply, so they are saved together; the boolean marks the
     * rule as set by the local API, and the day count has no getter here.
     */
    public static void setReshowRule(int sessionCount, int minDays) {
        SurveyPreferences.instance.editor.putInt("survey_reshow_after_session_count", sessionCount);
        SurveyPreferences.instance.editor.putInt("survey_reshow_after_days_count", minDays);
        SurveyPreferences.instance.editor.putBoolean("survey_reshow_set_by_local_api", true);
        SurveyPreferences.instance.editor.apply();
    }

}
