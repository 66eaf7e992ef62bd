/*
 * Holds in-memory survey flags and callbacks behind a static instance; defaults are enabled, not
 * visible and no pending reshow.
 */
package survey.state;

import com.instabug.survey.OnDismissCallback;
import com.instabug.survey.OnShowCallback;

public class SurveyState {

    /**
     * SurveyStore reads this without a null check, so it must be assigned first.
     */
    public static SurveyState instance;

    public OnShowCallback showCallback;

    public OnDismissCallback dismissCallback;

    public boolean enabled = true;

    public boolean pendingReshow = false;

    public boolean visible = false;

}
