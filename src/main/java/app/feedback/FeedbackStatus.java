/*
 * Holds a status code and description for FeedbackEnvelope, mapped by Gson and parcelled through
 * writeValue by that envelope, then read back status first and description second.
 */
package app.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackStatus implements Serializable, Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * Shares its value with the other status classes; serialization matches class names too, so
     * they stay distinct.
     */
    public final static long serialVersionUID = 6215416646980664422L;

    /**
     * The order must match writeToParcel; with two string fields a swap would not fail but would
     * exchange the values.
     */
    public FeedbackStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public FeedbackStatus() {
    }

    public static final Parcelable.Creator<FeedbackStatus> CREATOR = new Parcelable.Creator<FeedbackStatus>() {

        @Override
        public FeedbackStatus createFromParcel(Parcel in) {
            return new FeedbackStatus(in);
        }

        @Override
        public FeedbackStatus[] newArray(int size) {
            return (new FeedbackStatus[size]);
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
