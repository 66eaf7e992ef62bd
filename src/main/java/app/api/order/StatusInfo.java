/*
 * Holds the status code and description from an order response's attributes block, filled by Gson
 * and carried inside OrderResponse through both Parcelable and Serializable.
 */
package app.api.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusInfo implements Serializable, Parcelable
{

    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("status")
    public String status;
    public final static long serialVersionUID = 6215416646980664422L;
    public final static Creator<StatusInfo> CREATOR = new Creator<StatusInfo>() {


        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        public StatusInfo[] newArray(int size) {
            return (new StatusInfo[size]);
        }

    }
            ;

    /**
     * Reads statusDesc then status, mirroring writeToParcel; since both are Strings, swapping one
     * side alone would silently exchange the two values.
     */
    public StatusInfo(Parcel in) {
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.status = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StatusInfo() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusDesc);
        dest.writeValue(status);
    }

    public int describeContents() {
        return 0;
    }

}
