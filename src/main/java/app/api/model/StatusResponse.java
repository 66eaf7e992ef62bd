/*
 * Holds the status and status description strings that Gson decodes from the "attributes" block of
 * a payment listing, with the same key names and parcel layout as StatusInfo in the activity
 * package.
 */
package app.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusResponse implements Serializable, Parcelable {

    public static final long serialVersionUID = 6215416646980664422L;

    public StatusResponse() {

    }

    @SerializedName("status")
    public String status;

    @SerializedName("status_desc")
    public String statusDesc;

    /**
     * Reads status then statusDesc, the order writeToParcel uses; null strings survive the round
     * trip because writeValue marks them as null.
     */
    public StatusResponse(Parcel in) {
        this.status = (String) in.readValue(String.class.getClassLoader());
        this.statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(status);
        parcel.writeValue(statusDesc);
    }

    public static final Parcelable.Creator<StatusResponse> CREATOR = new Parcelable.Creator<StatusResponse>() {
        @Override
        public StatusResponse createFromParcel(Parcel in) {
            return new StatusResponse(in);
        }

        @Override
        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };
}
