/*
 * Carries one exam assignment as a flat record that mixes test, teacher, question and answer-sheet
 * data. Gson fills it from JSON by the @SerializedName keys, and it can be passed between Android
 * components as a Parcelable or by Java serialization. The Parcel constructor reads the same 23
 * fields, in the same order, that writeToParcel writes, so the two lists must always be edited
 * together.
 */
package app.exam.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExamRecord implements java.io.Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("teacher_id")
    public int teacherId;
    /**
     * Start, end, assignment and submission times stay as the raw strings from the JSON, and
     * nothing in this class parses or checks them.
     */
    @SerializedName("exam_endtime")
    public String examEndtime;
    @SerializedName("teacher_name")
    public String teacherName;
    @SerializedName("feedback")
    public String feedback;
    @SerializedName("title")
    public String title;
    @SerializedName("student_id")
    public int studentId;
    @SerializedName("test_type")
    public String testType;
    @SerializedName("marks")
    public int marks;
    @SerializedName("answer_filetype")
    public String answerFiletype;
    /**
     * Gson matches this key string literally against the incoming JSON, so it must keep the exact
     * spelling the server sends. Only the Java field name is free to change.
     */
    @SerializedName("submisson_date")
    public String submissionDate;
    @SerializedName("answersheet_filepath")
    public String answersheetFilepath;
    @SerializedName("parameter_id")
    public int parameterId;
    @SerializedName("exam_starttime")
    public String examStarttime;
    @SerializedName("question_filepath")
    public String questionFilepath;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("assigned_on")
    public String assignedOn;
    @SerializedName("question_filetype")
    public String questionFiletype;
    @SerializedName("teacher_image")
    public String teacherImage;
    @SerializedName("board")
    public String board;
    /**
     * As with the submission date, the JSON key and the Java field name differ here. Renaming the
     * field is harmless, but changing the key string breaks the mapping.
     */
    @SerializedName("classs")
    public String className;
    /**
     * These two initial values apply when an instance comes from the no-arg constructor and the
     * JSON lacks the key, because Gson uses an existing no-arg constructor and leaves fields for
     * absent keys untouched. The Parcel constructor always overwrites both fields with whatever
     * was parceled, including null for filename.
     */
    @SerializedName("filename")
    public String filename = "";
    @SerializedName("test_id")
    public int testId = 0;
    public final static long serialVersionUID = -6807173876305902127L;

    /**
     * Android finds this static CREATOR by name to unparcel ExamRecord values, including each
     * element of a parceled ResponseBody list. newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<ExamRecord> CREATOR = new Creator<ExamRecord>() {

        @SuppressWarnings({
                "unchecked"
        })
        public ExamRecord createFromParcel(Parcel in) {
            return new ExamRecord(in);
        }

        public ExamRecord[] newArray(int size) {
            return (new ExamRecord[size]);
        }

    };

    /**
     * Each read must match the write at the same position. For example, the third write is
     * examEndtime, so the third read must assign examEndtime. If an int read meets a String value,
     * the (int) cast throws ClassCastException.
     */
    public ExamRecord(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.teacherId = ((int) in.readValue((int.class.getClassLoader())));
        this.examEndtime = ((String) in.readValue((String.class.getClassLoader())));
        this.teacherName = ((String) in.readValue((String.class.getClassLoader())));
        this.feedback = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.studentId = ((int) in.readValue((int.class.getClassLoader())));
        this.testType = ((String) in.readValue((String.class.getClassLoader())));
        this.marks = ((int) in.readValue((int.class.getClassLoader())));
        this.answerFiletype = ((String) in.readValue((String.class.getClassLoader())));
        this.submissionDate = ((String) in.readValue((String.class.getClassLoader())));
        this.answersheetFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.parameterId = ((int) in.readValue((int.class.getClassLoader())));
        this.examStarttime = ((String) in.readValue((String.class.getClassLoader())));
        this.questionFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.remarks = ((String) in.readValue((String.class.getClassLoader())));
        this.assignedOn = ((String) in.readValue((String.class.getClassLoader())));
        this.questionFiletype = ((String) in.readValue((String.class.getClassLoader())));
        this.teacherImage = ((String) in.readValue((String.class.getClassLoader())));
        this.board = ((String) in.readValue((String.class.getClassLoader())));
        this.className = ((String) in.readValue((String.class.getClassLoader())));
        this.filename = ((String) in.readValue((String.class.getClassLoader())));
        this.testId = ((int) in.readValue((int.class.getClassLoader())));
    }

    public ExamRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue boxes each int to an Integer, which is why the constructor unboxes it with an
     * (int) cast. A null String is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(teacherId);
        dest.writeValue(examEndtime);
        dest.writeValue(teacherName);
        dest.writeValue(feedback);
        dest.writeValue(title);
        dest.writeValue(studentId);
        dest.writeValue(testType);
        dest.writeValue(marks);
        dest.writeValue(answerFiletype);
        dest.writeValue(submissionDate);
        dest.writeValue(answersheetFilepath);
        dest.writeValue(parameterId);
        dest.writeValue(examStarttime);
        dest.writeValue(questionFilepath);
        dest.writeValue(remarks);
        dest.writeValue(assignedOn);
        dest.writeValue(questionFiletype);
        dest.writeValue(teacherImage);
        dest.writeValue(board);
        dest.writeValue(className);
        dest.writeValue(filename);
        dest.writeValue(testId);
    }

}
