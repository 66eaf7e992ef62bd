/*
 * Holds a feedback text and an additional free-text part, mapped from JSON by Gson and passed as a
 * Parcelable or through Java serialization.
 */
package app.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackEntry implements Serializable, Parcelable {

    @SerializedName("additional_feedback")
    public String additionalFeedback;
    @SerializedName("feedback")
    public String feedback;
    public final static long serialVersionUID = 3721524987788074180L;

    /**
     * Reads additionalFeedback before feedback, matching writeToParcel; both are strings, so a
     * mismatched order would swap them silently instead of failing.
     */
    public FeedbackEntry(Parcel in) {
        this.additionalFeedback = ((String) in.readValue((String.class.getClassLoader())));
        this.feedback = ((String) in.readValue((String.class.getClassLoader())));
    }

    public FeedbackEntry() {
    }

    public static final Parcelable.Creator<FeedbackEntry> CREATOR = new Parcelable.Creator<FeedbackEntry>() {

        @Override
        public FeedbackEntry createFromParcel(Parcel in) {
            return new FeedbackEntry(in);
        }

        @Override
        public FeedbackEntry[] newArray(int size) {
            return (new FeedbackEntry[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(additionalFeedback);
        dest.writeValue(feedback);
    }

}
