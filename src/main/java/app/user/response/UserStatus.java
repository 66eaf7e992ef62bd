/*
 * Gson target for the status and status_desc strings of a user reply. It is Parcelable but not
 * Serializable.
 */
package app.user.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserStatus implements Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

    public final static Parcelable.Creator<UserStatus> CREATOR
            = new Parcelable.Creator<UserStatus>() {
        @SuppressWarnings({
                "unchecked"
        })
        public UserStatus createFromParcel(Parcel in) {
            return new UserStatus(in);
        }

        public UserStatus[] newArray(int size) {
            return (new UserStatus[size]);
        }

    };

    /**
     * Reads the two strings in the order writeToParcel writes them. A null field is stored with
     * its own tag and comes back as null.
     */
    public UserStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public UserStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
