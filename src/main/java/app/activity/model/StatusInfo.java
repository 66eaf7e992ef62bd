/*
 * Carries the status and status description strings that Gson decodes from the "attributes" block
 * of an activity response, and parcels them as two values that may be null.
 */
package app.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusInfo implements Serializable, Parcelable {

    public static final long serialVersionUID = 6215416646980664422L;

    public StatusInfo() {

    }

    @SerializedName("status")
    public String status;

    @SerializedName("status_desc")
    public String statusDesc;

    /**
     * Reads status before statusDesc to match writeToParcel; either string may be null, since
     * writeValue records null and readValue returns it as null.
     */
    public StatusInfo(Parcel in) {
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

    public static final Parcelable.Creator<StatusInfo> CREATOR = new Parcelable.Creator<StatusInfo>() {
        @Override
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }
    };
}
