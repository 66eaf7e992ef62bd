/*
 * Top-level Gson target for a participant reply, with a status block under attributes and the
 * participant list under responseList. Passing it through a Parcel writes both nested objects in
 * turn, each through its own Parcelable methods. As a result the whole tree is copied, down to
 * every Participant.
 */
package app.participant.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParticipantResponse implements Serializable, Parcelable {

    @SerializedName("attributes")
    public ParticipantStatus attributes;
    @SerializedName("responseList")
    public ParticipantList responseList;
    public final static long serialVersionUID = -8220591292416576425L;

    public final static Parcelable.Creator<ParticipantResponse> CREATOR
            = new Parcelable.Creator<ParticipantResponse>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ParticipantResponse createFromParcel(Parcel in) {
            return new ParticipantResponse(in);
        }

        public ParticipantResponse[] newArray(int size) {
            return (new ParticipantResponse[size]);
        }

    };

    /**
     * readValue finds each nested CREATOR through the given class loader. The order must match
     * writeToParcel, and a block that was written as null is read back as null.
     */
    public ParticipantResponse(Parcel in) {
        this.attributes = ((ParticipantStatus) in.readValue((ParticipantStatus.class.getClassLoader())));
        this.responseList = ((ParticipantList) in.readValue((ParticipantList.class.getClassLoader())));
    }

    public ParticipantResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
