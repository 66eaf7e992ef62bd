/*
 * One batch entry whose name and start and end times are all kept as raw strings from JSON.
 * BatchResult parcels a list of these.
 */
package app.model.batch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BatchInfo implements Parcelable
{

    @SerializedName("batch_name")
    public String batchName;
    @SerializedName("batch_start_time")
    public String batchStartTime;
    @SerializedName("batch_end_time")
    public String batchEndTime;
    public final static Parcelable.Creator<BatchInfo> CREATOR = new Creator<BatchInfo>() {
        public BatchInfo createFromParcel(Parcel in) {
            return new BatchInfo(in);
        }

        // Returns an array of the requested size with every slot null.
        public BatchInfo[] newArray(int size) {
            return new BatchInfo[size];
        }
    };

    /**
     * Three reads in the order writeToParcel writes them: name, start time, end time. Since all
     * three are strings, reordering one side only would silently swap values instead of failing.
     */
    public BatchInfo(Parcel in) {
        batchName = (String) in.readValue(String.class.getClassLoader());
        batchStartTime = (String) in.readValue(String.class.getClassLoader());
        batchEndTime = (String) in.readValue(String.class.getClassLoader());
    }

    public BatchInfo() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(batchName);
        dest.writeValue(batchStartTime);
        dest.writeValue(batchEndTime);
    }

    public int describeContents() {
        return 0;
    }

}
