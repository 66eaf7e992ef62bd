/*
 * Holds one student's status, id, name, feedback and phone number, mapped from JSON by Gson and
 * moved as a Parcelable or through Java serialization. The Parcel form stores the five values by
 * position in the order status, id, name, feedback, phone number, and both the constructor and
 * writeToParcel follow it.
 */
package app.history.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentRecord implements Serializable, Parcelable {

    @SerializedName("status")
    public String status;
    /**
     * Boxed Integer, so it can be null when the JSON lacks the key, and that null survives a
     * Parcel round trip.
     */
    @SerializedName("student_id")
    public Integer studentId;
    @SerializedName("student_name")
    public String studentName;
    @SerializedName("feedback")
    public String feedback;
    @SerializedName("student_phoneno")
    public String studentPhoneno;
    public final static long serialVersionUID = 5170052740125657438L;

    /**
     * Four of the five fields are strings, so a read out of step with writeToParcel would exchange
     * values without an error.
     */
    public StudentRecord(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.studentId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.studentName = ((String) in.readValue((String.class.getClassLoader())));
        this.feedback = ((String) in.readValue((String.class.getClassLoader())));
        this.studentPhoneno = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentRecord() {
    }

    public static final Parcelable.Creator<StudentRecord> CREATOR = new Parcelable.Creator<StudentRecord>() {

        @Override
        public StudentRecord createFromParcel(Parcel in) {
            return new StudentRecord(in);
        }

        @Override
        public StudentRecord[] newArray(int size) {
            return (new StudentRecord[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(studentId);
        dest.writeValue(studentName);
        dest.writeValue(feedback);
        dest.writeValue(studentPhoneno);
    }

}
