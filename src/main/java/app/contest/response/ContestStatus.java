/*
 * Gson target for the status and description strings of a contest reply, which can also be
 * serialized or passed through a Parcel as two values written and read in a fixed order.
 */
package app.contest.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContestStatus implements Serializable, Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = 6215416646980664422L;

    public final static Parcelable.Creator<ContestStatus> CREATOR
            = new Parcelable.Creator<ContestStatus>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ContestStatus createFromParcel(Parcel in) {
            return new ContestStatus(in);
        }

        public ContestStatus[] newArray(int size) {
            return (new ContestStatus[size]);
        }

    };

    /**
     * Reads status before statusDesc, matching writeToParcel; swapping one side only would put the
     * description into the status field. A null string survives the round trip because readValue
     * restores it as null.
     */
    public ContestStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ContestStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
