/*
 * Holds the status block of an attendance reply: Gson fills status and statusDesc from the JSON
 * keys named in the annotations, and the Parcelable methods let an instance pass between Android
 * components. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * status then statusDesc, because a Parcel stores values by position, not by name.
 */
package app.model.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiStatus implements Serializable, Parcelable {

    public final static long serialVersionUID = 6215416646980664422L;
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Parcelable.Creator<ApiStatus> CREATOR = new Parcelable.Creator<ApiStatus>() {

        @SuppressWarnings({"unchecked"})
        @Override
        public ApiStatus createFromParcel(Parcel in) {
            return new ApiStatus(in);
        }

        @Override
        public ApiStatus[] newArray(int size) {
            return new ApiStatus[size];
        }

    };

    public ApiStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ApiStatus() {
    }

    @Override
    public int describeContents() {
        // Zero tells Android that none of the parcelled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }
}
