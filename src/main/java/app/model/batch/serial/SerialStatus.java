/*
 * Status and description pair (keys status and status_desc) attached to SerialResult. It is
 * Java-serializable as well as parcelable, so it can travel inside a serialized SerialResult.
 */
package app.model.batch.serial;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SerialStatus implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * Explicit version id, so Java deserialization accepts streams written before compatible
     * changes. It is static, so Gson ignores it.
     */
    public final static long serialVersionUID = 6215416646980664422L;
    public final static Parcelable.Creator<SerialStatus> CREATOR = new Creator<SerialStatus>() {
        public SerialStatus createFromParcel(Parcel in) {
            return new SerialStatus(in);
        }

        public SerialStatus[] newArray(int size) {
            return new SerialStatus[size];
        }
    };

    /**
     * Mirrors the order of writeToParcel: status, then statusDesc.
     */
    public SerialStatus(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public SerialStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
