/*
 * Holds the status code and description that StudentEnvelope carries, mapped by Gson and parcelled
 * through writeValue, status first.
 */
package app.history.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentStatus implements Serializable, Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * Same value as the other status classes; serialization checks the class name as well, so the
     * match links nothing.
     */
    public final static long serialVersionUID = 6215416646980664422L;

    /**
     * Keep this order equal to writeToParcel; both fields are strings, so a swap would go
     * unnoticed.
     */
    public StudentStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentStatus() {
    }

    public static final Parcelable.Creator<StudentStatus> CREATOR = new Parcelable.Creator<StudentStatus>() {

        @Override
        public StudentStatus createFromParcel(Parcel in) {
            return new StudentStatus(in);
        }

        @Override
        public StudentStatus[] newArray(int size) {
            return (new StudentStatus[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

}
