/*
 * Carries one meeting record from the server, made of teacher, meeting and Zoom meeting ids, a
 * description, a subject, and start and end times kept as strings, all mapped by Gson from the
 * annotated keys. writeToParcel puts the seven fields into a Parcel in one fixed order and the
 * Parcel constructor takes them out in that same order. Adding, removing or reordering a field
 * must change both methods together, or later reads will pick up the wrong values.
 */
package app.model.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeetingDetails implements Serializable, Parcelable {
    public final static long serialVersionUID = 8872473963954421868L;

    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("description")
    public String description;
    @SerializedName("meeting_id")
    public int meetingId;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("zoom_meeting_id")
    public int zoomMeetingId;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("subject")
    public String subject;

    public final static Parcelable.Creator<MeetingDetails> CREATOR = new Parcelable.Creator<MeetingDetails>() {


        @SuppressWarnings({"unchecked"})
        public MeetingDetails createFromParcel(Parcel in) {
            return new MeetingDetails(in);
        }

        public MeetingDetails[] newArray(int size) {
            return (new MeetingDetails[size]);
        }

    };

    public MeetingDetails(Parcel in) {
        // Each int field was written boxed as an Integer, so the cast unboxes what readValue
        // returns; a value of another type at this position would fail the cast.
        this.teacherId = ((int) in.readValue((int.class.getClassLoader())));
        this.description = ((String) in.readValue((String.class.getClassLoader())));
        this.meetingId = ((int) in.readValue((int.class.getClassLoader())));
        this.startTime = ((String) in.readValue((String.class.getClassLoader())));
        this.zoomMeetingId = ((int) in.readValue((int.class.getClassLoader())));
        this.endTime = ((String) in.readValue((String.class.getClassLoader())));
        this.subject = ((String) in.readValue((String.class.getClassLoader())));
    }

    public MeetingDetails() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(description);
        dest.writeValue(meetingId);
        dest.writeValue(startTime);
        dest.writeValue(zoomMeetingId);
        dest.writeValue(endTime);
        dest.writeValue(subject);
    }

}
