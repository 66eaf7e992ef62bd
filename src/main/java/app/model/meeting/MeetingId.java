/*
 * Holds only the meeting id, mapped by Gson from "meeting_id", and lets it travel in a Parcel as a
 * single boxed value.
 */
package app.model.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeetingId implements Serializable, Parcelable {

    public final static long serialVersionUID = -2444330642387498680L;
    @SerializedName("meeting_id")
    public int meetingId;
    public final static Parcelable.Creator<MeetingId> CREATOR = new Parcelable.Creator<MeetingId>() {

        @SuppressWarnings({"unchecked"})
        @Override
        public MeetingId createFromParcel(Parcel in) {
            return new MeetingId(in);
        }

        @Override
        public MeetingId[] newArray(int size) {
            return new MeetingId[size];
        }

    };

    public MeetingId(Parcel in) {
        // writeToParcel stores meetingId as a boxed Integer, so the value read here is an Integer
        // and the int cast unboxes it.
        this.meetingId = ((int) in.readValue((long.class.getClassLoader())));
    }

    public MeetingId() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(meetingId);
    }

}
