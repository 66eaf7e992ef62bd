/*
 * Holds a status code and its description from the "status" and "status_desc" JSON keys. The
 * object can be a Serializable or a Parcelable. Its parcel writes statusDesc before status, so its
 * layout does not line up with classes that write status first.
 */
package app.assignment.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentStatus implements Serializable,Parcelable {

    public final static long serialVersionUID = 6215416646980664422L;
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("status")
    public String status;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StudentStatus() {
    }


    public StudentStatus(Parcel in) {
        // The description is read first, mirroring writeToParcel. Reading status first would swap
        // the two values.
        statusDesc = (String) in.readValue(String.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusDesc);
        dest.writeValue(status);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StudentStatus> CREATOR = new Parcelable.Creator<StudentStatus>() {
        @Override
        public StudentStatus createFromParcel(Parcel in) {
            return new StudentStatus(in);
        }

        @Override
        public StudentStatus[] newArray(int size) {
            return new StudentStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
