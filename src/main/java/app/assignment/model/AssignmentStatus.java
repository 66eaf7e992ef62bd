/*
 * Holds a status code and its description, filled by Gson from the "status" and "status_desc"
 * keys. The object can travel either as a Serializable or as a Parcelable. In the parcel, status
 * comes first and statusDesc second.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentStatus implements Serializable,Parcelable {

    public final static long serialVersionUID = 6215416646980664422L;
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;


    public AssignmentStatus() {
    }


    public AssignmentStatus(Parcel in) {
        // The read order mirrors writeToParcel. Swapping either side would load each string into
        // the other field.
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AssignmentStatus> CREATOR = new Parcelable.Creator<AssignmentStatus>() {
        @Override
        public AssignmentStatus createFromParcel(Parcel in) {
            return new AssignmentStatus(in);
        }

        @Override
        public AssignmentStatus[] newArray(int size) {
            return new AssignmentStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
