/*
 * The status part of a submission reply. Gson maps it from "status" and "status_desc", and it is
 * parcelled as two strings in a fixed order.
 */
package app.submission;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SubmissionStatus implements Serializable,Parcelable
{
    @com.google.gson.annotations.SerializedName("status")
    public String status;
    @com.google.gson.annotations.SerializedName("status_desc")
    public String statusDesc;

    /**
     * A fixed serial version keeps Java-serialized instances readable for as long as the fields
     * stay compatible.
     */
    public final static long serialVersionUID = 6215416646980664422L;

    public SubmissionStatus() {  }

    /**
     * Reads status first and then statusDesc, matching writeToParcel; null strings survive because
     * writeValue records them as null.
     */
    public SubmissionStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public static final Parcelable.Creator<SubmissionStatus> CREATOR = new Parcelable.Creator<SubmissionStatus>() {
        @Override
        public SubmissionStatus createFromParcel(Parcel in) {
            return new SubmissionStatus(in);
        }

        @Override
        public SubmissionStatus[] newArray(int size) {
            return new SubmissionStatus[size];
        }
    };

    /**
     * Returning 0 declares that the parcelled content holds no file descriptors.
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
