/*
 * Base type for timeline events, each with a timestamp. Subclasses build their JSON through
 * toJson(Object), which writes the timestamp as t and the given value as v.
 */
package app.lifecycle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TimelineEvent implements Serializable {
    public double timestamp;

    abstract public JSONObject toJson() throws JSONException;

    public JSONObject toJson(Object value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("t", timestamp);
        json.put("v", value);
        return json;
    }
}
