/*
 * Holds one battery reading on the timeline. Its JSON is the shared t/v object, with the level as
 * v, plus a plugged flag.
 */
package app.lifecycle;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryEvent extends TimelineEvent {
    public float level;
    public boolean plugged;

    public BatteryEvent(float level, boolean plugged) {
        this.level = level;
        this.plugged = plugged;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = toJson(level);
        json.put("plugged", plugged);
        return json;
    }
}
