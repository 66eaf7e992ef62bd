/*
 * Holds four strings decoded by Gson: the "voted_for", "status", "status_desc" and "message" keys.
 * The parcel order is status, votedFor, message and then statusDesc, which differs from the
 * declaration order. Both the Parcel constructor and writeToParcel follow that order.
 */
package app.gratitude.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus implements Parcelable {

    @SerializedName("voted_for")
    public String votedFor;
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

    @SerializedName("message")
    public String message;

    public ResponseStatus() {
    }


    public ResponseStatus(Parcel in) {
        // The reads must follow the write order exactly. If message and statusDesc were swapped
        // here only, each would receive the other's text.
        status = (String) in.readValue(String.class.getClassLoader());
        votedFor = (String) in.readValue(String.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the parcel layout that the Parcel constructor reads back.
        dest.writeValue(status);
        dest.writeValue(votedFor);
        dest.writeValue(message);
        dest.writeValue(statusDesc);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ResponseStatus> CREATOR = new Parcelable.Creator<ResponseStatus>() {
        @Override
        public ResponseStatus createFromParcel(Parcel in) {
            return new ResponseStatus(in);
        }

        @Override
        public ResponseStatus[] newArray(int size) {
            return new ResponseStatus[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
