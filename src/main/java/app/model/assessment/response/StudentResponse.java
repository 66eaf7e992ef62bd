/*
 * Holds one student's entry in a response list: id, name, image reference, status and teacher
 * feedback. Gson maps it from JSON, and it is parcelled as an element of ResponseWrapper's list.
 */
package app.model.assessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentResponse implements Serializable,Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("student_id")
    public int studentId;
    @SerializedName("student_name")
    public String studentName;
    @SerializedName("teacher_feedback")
    public String teacherFeedback = "";
    @SerializedName("student_image")
    public String studentImage;
    public final static long serialVersionUID = -7019918845162623252L;


    public StudentResponse(Parcel in) {
        // The parcel order is status, studentId, teacherFeedback, studentImage, studentName, which
        // differs from the declaration order. The three Strings after studentId would swap
        // silently if either side's order changed.
        status = (String)in.readValue(String.class.getClassLoader());
        studentId = (Integer)in.readValue(int.class.getClassLoader());
        teacherFeedback = (String)in.readValue(String.class.getClassLoader());
        studentImage = (String)in.readValue(String.class.getClassLoader());
        studentName = (String)in.readValue(String.class.getClassLoader());
    }

    public StudentResponse(){

    }


    public static final Creator<StudentResponse> CREATOR = new Creator<StudentResponse>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public StudentResponse createFromParcel(Parcel in) {
            return new StudentResponse(in);
        }

        public StudentResponse[] newArray(int size) {
            return (new StudentResponse[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Must match the constructor's read order entry for entry.
        dest.writeValue(status);
        dest.writeValue(studentId);
        dest.writeValue(teacherFeedback);
        dest.writeValue(studentImage);
        dest.writeValue(studentName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
