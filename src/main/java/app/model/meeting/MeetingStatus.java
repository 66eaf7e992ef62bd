/*
 * Holds the status block of a meeting reply, the status, message and statusDesc strings, mapped by
 * Gson from the annotated keys and nested inside MeetingResponse. writeToParcel writes the three
 * strings in order and the Parcel constructor reads them in that order. A field that Gson leaves
 * null is written as null and read back as null.
 */
package app.model.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeetingStatus implements Serializable, Parcelable {

    public final static long serialVersionUID = -4835537334660799679L;
    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Parcelable.Creator<MeetingStatus> CREATOR = new Parcelable.Creator<MeetingStatus>() {

        @SuppressWarnings({"unchecked"})
        @Override
        public MeetingStatus createFromParcel(Parcel in) {
            return new MeetingStatus(in);
        }

        @Override
        public MeetingStatus[] newArray(int size) {
            return new MeetingStatus[size];
        }

    };

    public MeetingStatus(Parcel in) {
        // Reads must follow the write order status, message, statusDesc, since a Parcel keeps no
        // field names.
        this.status = ((String) in.readValue(String.class.getClassLoader()));
        this.message = ((String) in.readValue(String.class.getClassLoader()));
        this.statusDesc = ((String) in.readValue(String.class.getClassLoader()));
    }

    public MeetingStatus() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(message);
        dest.writeValue(statusDesc);
    }

}
