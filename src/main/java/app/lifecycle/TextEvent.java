/*
 * A timeline event that writes its string as the v field, with no extra keys and no JSON reader.
 */
package app.lifecycle;

import org.json.JSONException;
import org.json.JSONObject;

public class TextEvent extends TimelineEvent {
    public String value;

    public TextEvent(String value) {
        this.value = value;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return toJson(value);
    }
}
