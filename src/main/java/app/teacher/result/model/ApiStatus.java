/*
 * Holds the status and status_desc strings of a result API reply and supports both Java
 * serialization and Android parceling. The fixed serialVersionUID stops the runtime from computing
 * a new one, so a changed class does not by itself make older serialized data unreadable.
 * Parceling writes status and then statusDesc, and the Parcel constructor reads them in that
 * order.
 */
package app.teacher.result.model;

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

    /**
     * Both reads must stay in the order used by writeToParcel; since both fields are Strings, a
     * swap would go unnoticed.
     */
    public ApiStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ApiStatus() {
    }

    public static final Parcelable.Creator<ApiStatus> CREATOR = new Parcelable.Creator<ApiStatus>() {


        @Override
        public ApiStatus createFromParcel(Parcel in) {
            return new ApiStatus(in);
        }

        @Override
        public ApiStatus[] newArray(int size) {
            return (new ApiStatus[size]);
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
