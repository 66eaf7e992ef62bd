/*
 * Carries one assignment id with two lists of integer ids. Gson fills the fields from JSON keys,
 * and Android passes the object between components as a Parcelable. The Parcel constructor reads
 * the id, the student ids and then the group ids, in the same order that writeToParcel writes
 * them.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AssignmentGroups implements Parcelable {

    @SerializedName("assignment_id")
    public Integer assignmentId;
    @SerializedName("student_id")
    public List<Integer> studentIds = new ArrayList<>();
    @SerializedName("group_id")
    public List<Integer> groupIds = new ArrayList<>();


    public AssignmentGroups() {
    }

    public AssignmentGroups(Parcel in) {
        // readValue gives back null when a null id was written, so an absent id stays null after a
        // round trip instead of becoming 0.
        assignmentId = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(studentIds, Integer.class.getClassLoader());
        in.readList(groupIds, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(assignmentId);
        dest.writeList(studentIds);
        dest.writeList(groupIds);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AssignmentGroups> CREATOR = new Parcelable.Creator<AssignmentGroups>() {
        @Override
        public AssignmentGroups createFromParcel(Parcel in) {
            return new AssignmentGroups(in);
        }

        @Override
        public AssignmentGroups[] newArray(int size) {
            return new AssignmentGroups[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
