/*
 * Carries the status string and its description from a content progress reply, mapped by Gson from
 * the status and status_desc keys. It is Serializable and Parcelable: writeToParcel writes status
 * and then statusDesc, and the Parcel constructor reads them in that order.
 */
package app.progress.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This is used to handle the status and status description for the content progress response
 *
 * Its a mapping POJO
 */

public class StatusInfo implements Serializable,Parcelable {
    public final static long serialVersionUID = 6215416646980664422L;

    @SerializedName("status")
    public String status;

    @SerializedName("status_desc")
    public String statusDesc;


    public final static Parcelable.Creator<StatusInfo> CREATOR = new Creator<StatusInfo>() {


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

    public StatusInfo(Parcel in) {
        // Both values pass through writeValue and readValue, so a status or description that Gson
        // left null comes back as null rather than as an empty string.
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
