/*
 * Holds one test result: ids, title, type, marks, remarks and the nested TeacherInfo, as Gson
 * parses them from the reply. It parcels its eight fields with writeValue in a fixed order, and
 * the Parcel constructor reads them back in that order. The nested teacher block is rebuilt
 * through TeacherInfo's own CREATOR. The four int fields are primitives, so missing JSON keys give
 * 0.
 */
package app.teacher.result.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestResult implements Serializable, Parcelable {

    public final static long serialVersionUID = -9133653380332642667L;
    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("teacher_dtls")
    public TeacherInfo teacherDetails;
    @SerializedName("title")
    public String title;
    @SerializedName("student_id")
    public int studentId;
    @SerializedName("test_type")
    public String testType;
    @SerializedName("marks")
    public int marks;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("test_id")
    public int testId;

    public TestResult(Parcel in) {
        // Each int slot was boxed by writeValue and is unboxed after the Integer cast. For
        // example, marks written as 7 is stored as a tagged Integer 7 and read back as 7.
        this.teacherId = ((Integer) in.readValue((int.class.getClassLoader())));
        this.teacherDetails = ((TeacherInfo) in.readValue((TeacherInfo.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.studentId = ((Integer) in.readValue((int.class.getClassLoader())));
        this.testType = ((String) in.readValue((String.class.getClassLoader())));
        this.marks = ((Integer) in.readValue((int.class.getClassLoader())));
        this.remarks = ((String) in.readValue((String.class.getClassLoader())));
        this.testId = ((Integer) in.readValue((int.class.getClassLoader())));
    }

    public TestResult() {
    }

    public static final Parcelable.Creator<TestResult> CREATOR = new Parcelable.Creator<TestResult>() {


        @Override
        public TestResult createFromParcel(Parcel in) {
            return new TestResult(in);
        }

        @Override
        public TestResult[] newArray(int size) {
            return (new TestResult[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding a write here and a read at the same position in the constructor;
     * otherwise every later read gets shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(teacherDetails);
        dest.writeValue(title);
        dest.writeValue(studentId);
        dest.writeValue(testType);
        dest.writeValue(marks);
        dest.writeValue(remarks);
        dest.writeValue(testId);
    }
}
