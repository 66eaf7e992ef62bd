/*
 * Carries the status and status description strings that Gson reads from the "status" and
 * "status_desc" JSON keys, and copies them through a Parcel as a Parcelable.
 */
package app.gratitude.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

    public final static Parcelable.Creator<ResponseStatus> CREATOR = new Creator<ResponseStatus>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ResponseStatus createFromParcel(Parcel in) {
            return new ResponseStatus(in);
        }

        public ResponseStatus[] newArray(int size) {
            return (new ResponseStatus[size]);
        }

    }
            ;

    /**
     * Order must match writeToParcel, status first and then statusDesc; both are strings, so
     * swapping one side would not throw but would put each string in the other field.
     */
    public ResponseStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResponseStatus() {
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

}
