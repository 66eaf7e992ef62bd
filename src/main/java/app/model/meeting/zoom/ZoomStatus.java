/*
 * Holds the status block of a Zoom reply, the status and statusDesc strings mapped by Gson and
 * nested inside ZoomResponse; its fields and Parcel layout match ApiStatus. writeToParcel writes
 * status before statusDesc and the Parcel constructor reads them in that same order.
 */
package app.model.meeting.zoom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZoomStatus implements Serializable, Parcelable {
    public final static long serialVersionUID = 6215416646980664422L;
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Parcelable.Creator<ZoomStatus> CREATOR = new Parcelable.Creator<ZoomStatus>() {


        @SuppressWarnings({"unchecked"})
        public ZoomStatus createFromParcel(Parcel in) {
            return new ZoomStatus(in);
        }

        public ZoomStatus[] newArray(int size) {
            return (new ZoomStatus[size]);
        }

    };


    public ZoomStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ZoomStatus() {
    }

    @Override
    public int describeContents() {
        // Zero means none of the parcelled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

}
