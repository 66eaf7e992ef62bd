/*
 * Describes one student as Gson reads it from a class list entry: section, class and board,
 * contact number, email, roll number, father's name, type, ids, image link and name, all kept as
 * strings. It is Parcelable so students can be passed between components. The thirteen fields are
 * written one by one with writeValue and read back in that same order by the Parcel constructor.
 */
package app.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentDetails implements Parcelable {
    @SerializedName("SECTION_NAME")
    public String sectionName;

    @SerializedName("PRIMARY_CONTACT_NUMBER")
    public String primaryContactNumber;

    @SerializedName("STUDENT_ROLL_NUM")
    public String rollNumber;

    @SerializedName("EMAIL_ID")
    public String emailId;

    @SerializedName("STUDENT_TYPE")
    public String studentType;

    @SerializedName("FATHERS_NAME")
    public String fathersName;

    /**
     * The CLASS_ID, SECTION_ID and STUDENT_ID ids are kept as strings, so Gson accepts them
     * whether the JSON holds them as strings or as numbers.
     */
    @SerializedName("CLASS_ID")
    public String classId;

    @SerializedName("SECTION_ID")
    public String sectionId;

    @SerializedName("CLASS_NAME")
    public String className;

    @SerializedName("BOARD")
    public String board;

    @SerializedName("STUDENT_ID")
    public String studentId;

    @SerializedName("IMAGE_URL")
    public String imageUrl;

    @SerializedName("STUDENT_NAME")
    public String studentName;

    public final static Parcelable.Creator<StudentDetails> CREATOR = new Creator<StudentDetails>() {


        @SuppressWarnings({
                "unchecked"
        })
        public StudentDetails createFromParcel(Parcel in) {
            return new StudentDetails(in);
        }

        public StudentDetails[] newArray(int size) {
            return (new StudentDetails[size]);
        }

    }
            ;

    /**
     * The parcel order differs from the declaration order: studentId, studentName, imageUrl and
     * board come last, with board after imageUrl. Any new field must go at the same position here
     * and in writeToParcel, or every later string lands in the wrong field.
     */
    public StudentDetails(Parcel in) {
        this.sectionName = ((String) in.readValue((String.class.getClassLoader())));
        this.primaryContactNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.rollNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.emailId = ((String) in.readValue((String.class.getClassLoader())));
        this.studentType = ((String) in.readValue((String.class.getClassLoader())));
        this.fathersName = ((String) in.readValue((String.class.getClassLoader())));
        this.classId = ((String) in.readValue((String.class.getClassLoader())));
        this.sectionId = ((String) in.readValue((String.class.getClassLoader())));
        this.className = ((String) in.readValue((String.class.getClassLoader())));
        this.studentId = ((String) in.readValue((String.class.getClassLoader())));
        this.studentName = ((String) in.readValue((String.class.getClassLoader())));
        this.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.board = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentDetails() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeValue stores a type tag with each String, so null fields come back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sectionName);
        dest.writeValue(primaryContactNumber);
        dest.writeValue(rollNumber);
        dest.writeValue(emailId);
        dest.writeValue(studentType);
        dest.writeValue(fathersName);
        dest.writeValue(classId);
        dest.writeValue(sectionId);
        dest.writeValue(className);
        dest.writeValue(studentId);
        dest.writeValue(studentName);
        dest.writeValue(imageUrl);
        dest.writeValue(board);
    }
}
