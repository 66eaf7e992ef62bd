/*
 * Keeps events in separate lists by kind, plus the device's total storage. It also offers helpers
 * that respace timestamps, keep the newest events and wrap events in JSON. None of the helpers
 * touch the fields; each one acts only on the list passed in.
 */
package app.lifecycle;

import androidx.annotation.VisibleForTesting;

import com.instabug.library.util.DeviceStateProvider;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timeline implements Serializable {
    public LinkedList<TimelineEvent> batteryEvents = new LinkedList<>();
    public LinkedList<TimelineEvent> stringEvents = new LinkedList<>();
    public LinkedList<TimelineEvent> textEvents = new LinkedList<>();
    public LinkedList<TimelineEvent> longEvents = new LinkedList<>();
    public LinkedList<TimelineEvent> timelineEvents = new LinkedList<>();

    /**
     * Read once, when the Timeline is constructed.
     */
    public long totalStorage = DeviceStateProvider.getTotalStorage();

    /**
     * Each timestamp becomes index divided by ratio, times 60, kept to two decimals. For i=1 and
     * ratio=7: 8571.43 is truncated to 8571, divided by 10 and rounded to 857, then divided by 100
     * to give 8.57. Earlier timestamps are overwritten.
     */
    @VisibleForTesting
    public static void scaleTimestamps(LinkedList<TimelineEvent> events, float ratio) {
        for (int i = 0; i < events.size(); i++) {
            double scaledTimestamp = (long) ((i / ratio) * 60000);
            scaledTimestamp = Math.round(scaledTimestamp / 10);
            scaledTimestamp /= 100;
            events.get(i).timestamp = scaledTimestamp;
        }
    }

    /**
     * Works on a shallow clone, so the caller's list is unchanged. pollLast with addFirst keeps
     * the original order, so [a,b,c,d] with count 2 gives [c,d]. A list shorter than count is
     * returned whole, and a count of zero or less gives an empty list.
     */
    @VisibleForTesting
    public static LinkedList<TimelineEvent> takeLast(LinkedList<TimelineEvent> events, int count) {
        LinkedList<TimelineEvent> lastEvents = new LinkedList<>();
        LinkedList<TimelineEvent> clone = (LinkedList) events.clone();
        if (clone.size() < count) {
            lastEvents.addAll(clone);
        } else {
            for (int i = 0; i < count; i++) {
                TimelineEvent event = clone.pollLast();
                if (event == null) {
                    break;
                }
                lastEvents.addFirst(event);
            }
            clone.clear();
            clone.addAll(lastEvents);
        }

        return lastEvents;
    }

    /**
     * Puts each event's JSON, in list order, under one timeline key.
     */
    public final JSONObject toJson(LinkedList<TimelineEvent> events) throws JSONException {
        JSONObject timelineJson = new JSONObject();
        JSONArray eventsJson = new JSONArray();
        for (int i = 0; i < events.size(); i++) {
            eventsJson.put(events.get(i).toJson());
        }
        timelineJson.put("timeline", eventsJson);
        return timelineJson;
    }
}
