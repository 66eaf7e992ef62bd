/*
 * One attendance entry linking a student id, a group id and an Integer status, mapped by Gson from
 * snake_case keys. It is Serializable, and Parcelable so that MeetingAttendance can parcel its
 * list of these.
 */
package app.meeting.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentGroup implements Serializable, Parcelable {

    public final static long serialVersionUID = -4526264549939366524L;
    @SerializedName("group_id")
    public Integer groupId;
    @SerializedName("student_id")
    public Integer studentId;
    @SerializedName("status")
    public Integer status;
    /**
     * Static creator Android looks up by name; MeetingAttendance's readList reaches it through the
     * class loader passed there.
     */
    public final static Parcelable.Creator<StudentGroup> CREATOR = new Creator<StudentGroup>() {


        @SuppressWarnings({
                "unchecked"
        })
        public StudentGroup createFromParcel(Parcel in) {
            return new StudentGroup(in);
        }

        public StudentGroup[] newArray(int size) {
            return (new StudentGroup[size]);
        }

    };

    public StudentGroup(Parcel in) {
        // Reads status, studentId, groupId, the reverse of declaration order, matching
        // writeToParcel. Both must change together, or values swap between fields.
        this.status = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.studentId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.groupId = ((Integer) in.readValue((Integer.class.getClassLoader())));

    }

    public StudentGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(studentId);
        dest.writeValue(groupId);
    }

}
