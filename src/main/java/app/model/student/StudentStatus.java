/*
 * Status and description (keys status and status_desc) returned as attributes alongside the
 * student list.
 */
package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * Android looks up this static CREATOR by name to rebuild the object. Its newArray returns an
     * array of nulls.
     */
    public final static Parcelable.Creator<StudentStatus> CREATOR = new Creator<StudentStatus>() {
        public StudentStatus createFromParcel(Parcel in) {
            return new StudentStatus(in);
        }

        public StudentStatus[] newArray(int size) {
            return new StudentStatus[size];
        }
    };

    /**
     * Reads in the order of writeToParcel. readValue yields null for fields that were null when
     * written.
     */
    public StudentStatus(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public StudentStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
