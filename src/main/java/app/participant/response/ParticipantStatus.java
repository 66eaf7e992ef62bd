/*
 * Holds the status string and its description from the attributes block of a participant reply.
 * Gson maps it, and it can be copied through a Parcel or Java serialization.
 */
package app.participant.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParticipantStatus implements Serializable, Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = 6215416646980664422L;

    public final static Parcelable.Creator<ParticipantStatus> CREATOR
            = new Parcelable.Creator<ParticipantStatus>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ParticipantStatus createFromParcel(Parcel in) {
            return new ParticipantStatus(in);
        }

        public ParticipantStatus[] newArray(int size) {
            return (new ParticipantStatus[size]);
        }

    };

    /**
     * status comes out before statusDesc because writeToParcel puts it in first. Both are plain
     * strings written with type tags, so a null in either field is kept as null.
     */
    public ParticipantStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ParticipantStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
