/*
 * Holds the status code and description that ResponseEnvelope carries, mapped by Gson and
 * parcelled through writeValue, with the status always written and read before the description.
 */
package app.history.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable, Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * Same value as the other status classes; the class name is also part of the serialization
     * check, so this does not make them interchangeable.
     */
    public final static long serialVersionUID = 6215416646980664422L;

    /**
     * Must stay in step with writeToParcel, as both values are strings and a swap would not be
     * noticed.
     */
    public ResponseStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResponseStatus() {
    }

    public static final Parcelable.Creator<ResponseStatus> CREATOR = new Parcelable.Creator<ResponseStatus>() {

        @Override
        public ResponseStatus createFromParcel(Parcel in) {
            return new ResponseStatus(in);
        }

        @Override
        public ResponseStatus[] newArray(int size) {
            return (new ResponseStatus[size]);
        }

    };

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
