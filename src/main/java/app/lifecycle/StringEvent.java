/*
 * A timeline event holding a string value and an optional name. It writes itself as a t/v object,
 * and fromJson rebuilds events from a JSON array in array order.
 */
package app.lifecycle;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringEvent extends TimelineEvent {
    public String value;
    public String name;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = toJson(value);
        // The name is optional: it is left out when null, and fromJson leaves it null when the key
        // is absent.
        if (name != null) {
            json.put("name", name);
        }
        return json;
    }

    /**
     * There is no constructor with arguments, so fields are set after creation. A missing t or v
     * throws JSONException.
     */
    public static LinkedList<TimelineEvent> fromJson(JSONArray array) throws JSONException {
        LinkedList<TimelineEvent> events = new LinkedList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            StringEvent event = new StringEvent();
            event.timestamp = json.getDouble("t");
            event.value = json.getString("v");
            if (json.has("name")) {
                event.name = json.getString("name");
            }
            events.add(event);
        }
        return events;
    }
}
