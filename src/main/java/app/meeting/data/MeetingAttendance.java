/*
 * Attendance payload for a meeting: teacher and meeting ids, a group flag and a list of
 * StudentGroup entries, mapped to JSON keys by Gson. It is both Serializable and Parcelable. The
 * Parcel path writes teacherId, isGroup, the list and meetingId, and the Parcel constructor reads
 * them in that exact order.
 */
package app.meeting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingAttendance implements Serializable, Parcelable {

    public final static long serialVersionUID = 3460858278431321434L;
    @SerializedName("teacher_id")
    public Integer teacherId;
    @SerializedName("is_group")
    public Integer isGroup;
    @SerializedName("attendance_details")
    public List<StudentGroup> attendanceDetails = new ArrayList<StudentGroup>();
    @SerializedName("meeting_id")
    public Integer meetingId;
    public final static Parcelable.Creator<MeetingAttendance> CREATOR = new Creator<MeetingAttendance>() {


        @SuppressWarnings({
                "unchecked"
        })
        public MeetingAttendance createFromParcel(Parcel in) {
            return new MeetingAttendance(in);
        }

        public MeetingAttendance[] newArray(int size) {
            return (new MeetingAttendance[size]);
        }

    };

    public MeetingAttendance(Parcel in) {
        this.teacherId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.isGroup = ((Integer) in.readValue((Integer.class.getClassLoader())));
        in.readList(this.attendanceDetails, (StudentGroup.class.getClassLoader()));
        this.meetingId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public MeetingAttendance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(isGroup);
        dest.writeList(attendanceDetails);
        dest.writeValue(meetingId);
    }

}
