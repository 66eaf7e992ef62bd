/*
 * Carries a status string and its description, read by Gson from "status" and "status_desc", and
 * copies both through a Parcel; VoteResultDetail holds one as its attributes field.
 */
package app.vote.response.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusInfo implements Parcelable
{
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

    public final static Parcelable.Creator<StatusInfo> CREATOR = new Creator<StatusInfo>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        public StatusInfo[] newArray(int size) {
            return (new StatusInfo[size]);
        }

    }
            ;

    /**
     * Reads in the order writeToParcel writes, status then statusDesc; both are strings, so a swap
     * would not throw but would cross the two values.
     */
    public StatusInfo(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StatusInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }
}
