/*
 * Carries a status code and its description string, mapped by Gson and nested inside
 * AssignmentEnvelope, which parcels it with writeValue. The status is written and read before the
 * description, and both sides must keep that order.
 */
package app.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamStatus implements Serializable, Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * Same number as the other status classes; Java serialization also checks the class name, so
     * the shared value does not tie them together.
     */
    public final static long serialVersionUID = 6215416646980664422L;

    public ExamStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ExamStatus() {
    }

    public static final Parcelable.Creator<ExamStatus> CREATOR = new Parcelable.Creator<ExamStatus>() {

        @Override
        public ExamStatus createFromParcel(Parcel in) {
            return new ExamStatus(in);
        }

        @Override
        public ExamStatus[] newArray(int size) {
            return (new ExamStatus[size]);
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
