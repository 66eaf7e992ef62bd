/*
 * Holds one student's user id, name and image string, mapped from JSON by Gson. The object travels
 * as a Serializable or a Parcelable. The parcel layout is the Integer id first, then the name,
 * then the image, and the Parcel constructor must read them in that same sequence.
 */
package app.assignment.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentInfo implements Serializable, Parcelable {

    public final static long serialVersionUID = -1114271480308791171L;

    /**
     * Gson matches key names exactly, so this mixed-case key must match the JSON character for
     * character. A "student_userid" key would leave the field null.
     */
    @SerializedName("Student_UserID")
    public Integer studentUserId;
    @SerializedName("student_name")
    public String studentName;
    @SerializedName("student_image")
    public String studentImage;


    public StudentInfo() {
    }

    public StudentInfo(Parcel in) {
        studentUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        studentName = (String) in.readValue(String.class.getClassLoader());
        studentImage = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue on the boxed Integer keeps a null id distinct from 0 after unparcelling.
        dest.writeValue(studentUserId);
        dest.writeValue(studentName);
        dest.writeValue(studentImage);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StudentInfo> CREATOR = new Parcelable.Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel in) {
            return new StudentInfo(in);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
