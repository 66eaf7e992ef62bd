/*
 * A timeline event holding a long value and an optional total. It writes itself as a t/v object,
 * and fromJson rebuilds a list of these events, in order, from an array of such objects.
 */
package app.lifecycle;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongEvent extends TimelineEvent {
    public long value;
    public long total;

    public LongEvent(long value) {
        this.value = value;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = toJson(value);
        // The total is written only when it is positive, so a total of zero or below comes back as
        // 0 after fromJson.
        if (total > 0) {
            json.put("total", total);
        }
        return json;
    }

    public LongEvent(long value, long total) {
        this.value = value;
        this.total = total;
    }

    /**
     * Reads v, t and the optional total from each object. If v or t is missing, org.json throws
     * JSONException.
     */
    public static LinkedList<TimelineEvent> fromJson(JSONArray array) throws JSONException {
        LinkedList<TimelineEvent> events = new LinkedList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            LongEvent event = new LongEvent(json.getLong("v"));
            if (json.has("total")) {
                event.total = json.getLong("total");
            }
            event.timestamp = json.getDouble("t");
            events.add(event);
        }
        return events;
    }
}
