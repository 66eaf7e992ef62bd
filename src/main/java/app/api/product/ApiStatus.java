/*
 * Holds the status and description from a product response's attributes block; it mirrors
 * StatusInfo but implements only Parcelable.
 */
package app.api.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApiStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Creator<ApiStatus> CREATOR = new Creator<ApiStatus>() {


        public ApiStatus createFromParcel(Parcel in) {
            return new ApiStatus(in);
        }

        public ApiStatus[] newArray(int size) {
            return (new ApiStatus[size]);
        }

    }
            ;

    /**
     * Reads status then statusDesc in writeToParcel's order; as both are Strings, reordering only
     * one side would swap values without any error.
     */
    public ApiStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ApiStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
