/*
 * Wraps a Zoom reply, with a ZoomStatus under "attributes" and one ZoomCredentials object under
 * "responseList", both filled by Gson. Parcelling nests each part with writeValue, status first,
 * and the Parcel constructor rebuilds them with readValue in that order, using each type's class
 * loader to find its CREATOR.
 */
package app.model.meeting.zoom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZoomResponse implements Serializable, Parcelable {

    public final static long serialVersionUID = 633525816911286064L;
    @SerializedName("attributes")
    public ZoomStatus attributes;
    /**
     * The key says list, but the value is a single ZoomCredentials object.
     */
    @SerializedName("responseList")
    public ZoomCredentials responseList;
    public final static Parcelable.Creator<ZoomResponse> CREATOR = new Parcelable.Creator<ZoomResponse>() {


        @SuppressWarnings({"unchecked"})
        public ZoomResponse createFromParcel(Parcel in) {
            return new ZoomResponse(in);
        }

        public ZoomResponse[] newArray(int size) {
            return (new ZoomResponse[size]);
        }

    };


    public ZoomResponse(Parcel in) {
        this.attributes = ((ZoomStatus) in.readValue((ZoomStatus.class.getClassLoader())));
        this.responseList = ((ZoomCredentials) in.readValue((ZoomCredentials.class.getClassLoader())));
    }


    public ZoomResponse() {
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
