/*
 * Describes one submitted test: the teacher, the title, the test type, the content file and the
 * exam time window, all filled by Gson from JSON keys. The nine fields go into a Parcel in one
 * fixed order and come out in that same order. writeToParcel and the Parcel constructor must
 * therefore change together whenever a field is added, removed or reordered.
 */
package app.exam.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubmissionInfo implements java.io.Serializable, Parcelable
{

    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("submission_date")
    public String submissionDate;
    @SerializedName("title")
    public String title;
    @SerializedName("test_type")
    public String testType;
    @SerializedName("content_filetype")
    public String contentFiletype;
    @SerializedName("content_filepath")
    public String contentFilepath;
    @SerializedName("remarks")
    public String remarks;
    /**
     * Gson matches keys case-sensitively, so "exam_endTime" and "exam_startTime" here differ from
     * the all-lowercase time keys that ExamRecord expects.
     */
    @SerializedName("exam_endTime")
    public String examEndTime;
    @SerializedName("exam_startTime")
    public String examStartTime;
    public final static long serialVersionUID = -5768083427800505994L;

    public static final Creator<SubmissionInfo> CREATOR = new Creator<SubmissionInfo>() {

        @SuppressWarnings({
                "unchecked"
        })
        public SubmissionInfo createFromParcel(Parcel in) {
            return new SubmissionInfo(in);
        }

        public SubmissionInfo[] newArray(int size) {
            return (new SubmissionInfo[size]);
        }

    };

    /**
     * teacherId is the only int, read first. If it moved in writeToParcel without moving here, the
     * (int) cast would meet a String and throw ClassCastException.
     */
    public SubmissionInfo(Parcel in) {
        this.teacherId = ((int) in.readValue((int.class.getClassLoader())));
        this.submissionDate = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.testType = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFiletype = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.remarks = ((String) in.readValue((String.class.getClassLoader())));
        this.examEndTime = ((String) in.readValue((String.class.getClassLoader())));
        this.examStartTime = ((String) in.readValue((String.class.getClassLoader())));
    }

    public SubmissionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null String field is written as a null marker and comes back as null, so an unset value
     * round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(submissionDate);
        dest.writeValue(title);
        dest.writeValue(testType);
        dest.writeValue(contentFiletype);
        dest.writeValue(contentFilepath);
        dest.writeValue(remarks);
        dest.writeValue(examEndTime);
        dest.writeValue(examStartTime);
    }

}
