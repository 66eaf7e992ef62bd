/*
 * Holds one student's name and image URL together with that student's list of AssignmentDetail
 * entries, as Gson parses them from the assignmentDtls, studentName and image_url keys. The list
 * goes into the parcel first through writeList, which writes each element with its type, and the
 * two strings follow through writeValue. The Parcel constructor reads everything back in that same
 * order.
 */
package app.teacher.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * ####################Helps in student assignment################
 */

public class StudentAssignments implements Parcelable {

    /**
     * Starts as null, so a reply without this key leaves it null after Gson parsing.
     */
    @SerializedName("assignmentDtls")
    public List<AssignmentDetail> assignmentDtls = null;
    @SerializedName("studentName")
    public String studentName;
    @SerializedName("image_url")
    public String imageUrl;

    public StudentAssignments(Parcel in) {
        // A fresh ArrayList is needed because readList adds elements to the list it is given. The
        // AssignmentDetail class loader lets each element's CREATOR be found.
        this.assignmentDtls = new ArrayList<>();
        in.readList(this.assignmentDtls, (AssignmentDetail.class.getClassLoader()));
        this.studentName = ((String) in.readValue((String.class.getClassLoader())));
        this.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentAssignments() {
    }

    public static final Parcelable.Creator<StudentAssignments> CREATOR = new Parcelable.Creator<StudentAssignments>() {


        @Override
        public StudentAssignments createFromParcel(Parcel in) {
            return new StudentAssignments(in);
        }

        @Override
        public StudentAssignments[] newArray(int size) {
            return (new StudentAssignments[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(assignmentDtls);
        dest.writeValue(studentName);
        dest.writeValue(imageUrl);
    }

}
