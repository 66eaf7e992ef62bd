/*
 * Carries the status and status description strings of an assignment API reply. Gson fills them
 * from the status and status_desc keys, and the class parcels them as two writeValue entries that
 * are read back in the same order.
 */
package app.teacher.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * #################Helps in receiving assignment request status from the API call############
 */

public class RequestStatus implements Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

    /**
     * Reads status first and then statusDesc, matching writeToParcel; either one may be null.
     */
    public RequestStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public RequestStatus() {
    }

    public static final Parcelable.Creator<RequestStatus> CREATOR = new Parcelable.Creator<RequestStatus>() {


        @Override
        public RequestStatus createFromParcel(Parcel in) {
            return new RequestStatus(in);
        }

        @Override
        public RequestStatus[] newArray(int size) {
            return (new RequestStatus[size]);
        }

    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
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
