/*
 * Status string and its description from the keys status and status_desc, nested in AvatarPayload
 * as attributes and parcelled with it.
 */
package app.model.avatar.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Parcelable.Creator<AvatarStatus> CREATOR = new Creator<AvatarStatus>() {
        public AvatarStatus createFromParcel(Parcel in) {
            return new AvatarStatus(in);
        }

        public AvatarStatus[] newArray(int size) {
            return new AvatarStatus[size];
        }
    };

    /**
     * The class loader matters only for Parcelable or Serializable values. The two strings are
     * decoded directly, in the order they were written.
     */
    public AvatarStatus(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public AvatarStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    /**
     * Zero tells Android that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
