/*
 * Holds one assignment entry that Gson fills from the JSON keys named in @SerializedName, and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the ten fields with
 * writeValue in one fixed order, and the Parcel constructor reads them back in that same order, so
 * the two lists must change together. The numeric fields are boxed Integers, so a missing JSON key
 * stays null, and writeValue and readValue carry that null through a parcel.
 */
package app.teacher.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * *************Helps in preparing Assignment Detail********************
 * Contains teacher details, content and assignment details
 */

public class AssignmentDetail implements Parcelable {

    @SerializedName("teacher_id")
    public Integer teacherId;
    @SerializedName("remarks")
    public Integer remarks;
    @SerializedName("content_name")
    public String contentName;
    @SerializedName("teacher_name")
    public String teacherName;
    @SerializedName("teacher_image")
    public String teacherImage;
    @SerializedName("title")
    public String title;
    @SerializedName("assignment_id")
    public Integer assignmentId;
    @SerializedName("assignment_type")
    public String assignmentType;
    @SerializedName("percentage")
    public Integer percentage;
    /**
     * Typed as Object, so it holds whatever Gson builds for this key, and readValue returns it
     * under the type tag that writeValue stored.
     */
    @SerializedName("content_master_id")
    public Object contentMasterId;

    /**
     * Each readValue call consumes the next typed entry. A read out of step with writeToParcel
     * either swaps two same-typed fields without any error or throws ClassCastException when an
     * Integer slot meets a String.
     */
    public AssignmentDetail(Parcel in) {
        this.teacherId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.remarks = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.contentName = ((String) in.readValue((String.class.getClassLoader())));
        this.teacherName = ((String) in.readValue((String.class.getClassLoader())));
        this.teacherImage = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.assignmentId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.assignmentType = ((String) in.readValue((String.class.getClassLoader())));
        this.percentage = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.contentMasterId = in.readValue((Object.class.getClassLoader()));
    }

    /**
     * Used by Gson, which then sets the public fields directly.
     */
    public AssignmentDetail() {
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray only
     * allocates the array and leaves every slot null.
     */
    public static final Parcelable.Creator<AssignmentDetail> CREATOR = new Parcelable.Creator<AssignmentDetail>() {


        @Override
        public AssignmentDetail createFromParcel(Parcel in) {
            return new AssignmentDetail(in);
        }

        @Override
        public AssignmentDetail[] newArray(int size) {
            return (new AssignmentDetail[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(remarks);
        dest.writeValue(contentName);
        dest.writeValue(teacherName);
        dest.writeValue(teacherImage);
        dest.writeValue(title);
        dest.writeValue(assignmentId);
        dest.writeValue(assignmentType);
        dest.writeValue(percentage);
        dest.writeValue(contentMasterId);
    }

}
