/*
 * Describes one student's answer-sheet entry with the student's name and image, filled by Gson
 * from JSON keys. The nine fields are parceled in a fixed order that the Parcel constructor
 * mirrors. Unlike AnswerSheetInfo, parameterId and marks are Strings here, and studentId is the
 * only int.
 */
package app.exam.response.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentResponse implements java.io.Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("answersheet_filepath")
    public String answersheetFilepath;
    @SerializedName("student_image")
    public String studentImage;
    @SerializedName("student_id")
    public int studentId;
    @SerializedName("filetype")
    public String filetype;
    /**
     * parameterId and marks are typed as String, so the Parcel constructor casts both to String.
     * Changing either one to int would also require changing those casts to (int).
     */
    @SerializedName("parameter_id")
    public String parameterId;
    @SerializedName("marks")
    public String marks;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("student_name")
    public String studentName;
    public final static long serialVersionUID = -4504686538636665327L;

    public static final Creator<StudentResponse> CREATOR = new Creator<StudentResponse>() {

        @SuppressWarnings({
                "unchecked"
        })
        public StudentResponse createFromParcel(Parcel in) {
            return new StudentResponse(in);
        }

        public StudentResponse[] newArray(int size) {
            return (new StudentResponse[size]);
        }

    };

    /**
     * Reads fields in writeToParcel's order. The fourth value is studentId, boxed as an Integer,
     * so the (int) cast at that position works only while the write order is unchanged.
     */
    public StudentResponse(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.answersheetFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.studentImage = ((String) in.readValue((String.class.getClassLoader())));
        this.studentId = ((int) in.readValue((int.class.getClassLoader())));
        this.filetype = ((String) in.readValue((String.class.getClassLoader())));
        this.parameterId = ((String) in.readValue((String.class.getClassLoader())));
        this.marks = ((String) in.readValue((String.class.getClassLoader())));
        this.remarks = ((String) in.readValue((String.class.getClassLoader())));
        this.studentName = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue boxes studentId to an Integer. Every other field is written as a String, or as a
     * null marker when it is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(answersheetFilepath);
        dest.writeValue(studentImage);
        dest.writeValue(studentId);
        dest.writeValue(filetype);
        dest.writeValue(parameterId);
        dest.writeValue(marks);
        dest.writeValue(remarks);
        dest.writeValue(studentName);
    }

}
