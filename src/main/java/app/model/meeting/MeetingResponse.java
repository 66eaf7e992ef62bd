/*
 * Wraps a meeting reply, with a MeetingStatus under "attributes" and a ZoomMeeting under
 * "responseList"; that key maps to one object, not a list. Each part is itself Parcelable, so
 * writeValue nests it in the Parcel and the constructor reads it back with readValue in the same
 * order, status first.
 */
package app.model.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeetingResponse implements Serializable, Parcelable {

    public final static long serialVersionUID = -787204321898939128L;
    @SerializedName("attributes")
    public MeetingStatus attributes;
    @SerializedName("responseList")
    public ZoomMeeting responseList;
    public final static Parcelable.Creator<MeetingResponse> CREATOR = new Parcelable.Creator<MeetingResponse>() {

        @SuppressWarnings({"unchecked"})
        @Override
        public MeetingResponse createFromParcel(Parcel in) {
            return new MeetingResponse(in);
        }

        @Override
        public MeetingResponse[] newArray(int size) {
            return new MeetingResponse[size];
        }

    };

    public MeetingResponse(Parcel in) {
        // The class loader passed in lets readValue find the nested type's CREATOR when it
        // rebuilds the object.
        this.attributes =  ((MeetingStatus) in.readValue((MeetingStatus.class.getClassLoader())));
        this.responseList =  ((ZoomMeeting) in.readValue((ZoomMeeting.class.getClassLoader())));
    }

    public MeetingResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
