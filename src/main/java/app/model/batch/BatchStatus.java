/*
 * Status and description strings (keys status and status_desc) carried as the attributes of
 * BatchResult.
 */
package app.model.batch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BatchStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Parcelable.Creator<BatchStatus> CREATOR = new Creator<BatchStatus>() {
        public BatchStatus createFromParcel(Parcel in) {
            return new BatchStatus(in);
        }

        public BatchStatus[] newArray(int size) {
            return new BatchStatus[size];
        }
    };

    /**
     * Reads status before statusDesc to mirror writeToParcel. Either may be null, because
     * writeValue records null explicitly.
     */
    public BatchStatus(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public BatchStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
