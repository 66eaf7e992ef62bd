/*
 * Holds one answer sheet's grading data: Gson fills the public fields from JSON by the key in each
 * @SerializedName, and the object can also move between Android components as a Parcelable or
 * through Java serialization. writeToParcel and the Parcel constructor are a matched pair that
 * walk the same eight fields in the same order. Any field that is added, removed or moved must
 * change in both places.
 */
package app.exam.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerSheetInfo implements java.io.Serializable, Parcelable
{

    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("answersheet_filepath")
    public String answersheetFilepath;
    @SerializedName("student_id")
    public int studentId;
    @SerializedName("filetype")
    public String filetype;
    @SerializedName("parameter_id")
    public int parameterId;
    @SerializedName("marks")
    public int marks;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("test_id")
    public int testId;
    public final static long serialVersionUID = -3478645102654102534L;

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<AnswerSheetInfo> CREATOR = new Creator<AnswerSheetInfo>() {

        @SuppressWarnings({
                "unchecked"
        })
        public AnswerSheetInfo createFromParcel(Parcel in) {
            return new AnswerSheetInfo(in);
        }

        public AnswerSheetInfo[] newArray(int size) {
            return (new AnswerSheetInfo[size]);
        }

    };

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Swapping an int read with a
     * String read fails with a ClassCastException at the cast. Swapping two String reads fails
     * silently, with each value landing in the other's field.
     */
    public AnswerSheetInfo(Parcel in) {
        this.teacherId = ((int) in.readValue((int.class.getClassLoader())));
        this.answersheetFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.studentId = ((int) in.readValue((int.class.getClassLoader())));
        this.filetype = ((String) in.readValue((String.class.getClassLoader())));
        this.parameterId = ((int) in.readValue((int.class.getClassLoader())));
        this.marks = ((int) in.readValue((int.class.getClassLoader())));
        this.remarks = ((String) in.readValue((String.class.getClassLoader())));
        this.testId = ((int) in.readValue((int.class.getClassLoader())));
    }

    /**
     * Leaves every int field at 0 and every String at null until Gson or the caller fills them.
     */
    public AnswerSheetInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(answersheetFilepath);
        dest.writeValue(studentId);
        dest.writeValue(filetype);
        dest.writeValue(parameterId);
        dest.writeValue(marks);
        dest.writeValue(remarks);
        dest.writeValue(testId);
    }

}
