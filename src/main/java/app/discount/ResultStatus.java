/*
 * Carries the status, status description and message strings of a discount reply. Gson maps them
 * from JSON, and they are parcelled as three strings in a fixed order.
 */
package app.discount;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultStatus implements Parcelable
{
    @com.google.gson.annotations.SerializedName("status")
    public String status;
    @com.google.gson.annotations.SerializedName("status_desc")
    public String statusDesc;
    @com.google.gson.annotations.SerializedName("message")
    public String message;

    /**
     * Gson can create instances through this no-argument constructor before it sets the fields
     * from JSON.
     */
    public ResultStatus() {  }

    /**
     * Reads status, statusDesc and message in the order writeToParcel writes them, so a new field
     * has to be appended in both places.
     */
    public ResultStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.message = ((String) in.readValue((String.class.getClassLoader())));
    }

    public static final Parcelable.Creator<ResultStatus> CREATOR = new Parcelable.Creator<ResultStatus>() {
        @Override
        public ResultStatus createFromParcel(Parcel in) {
            return new ResultStatus(in);
        }

        @Override
        public ResultStatus[] newArray(int size) {
            return new ResultStatus[size];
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
        dest.writeValue(message);
    }
}
