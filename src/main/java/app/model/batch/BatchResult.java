/*
 * Batch list response: a list of BatchInfo under responseList plus a BatchStatus under attributes.
 * writeToParcel writes the status, then the list, and the Parcel constructor reads them back in
 * that order.
 */
package app.model.batch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BatchResult implements Parcelable
{

    /**
     * Stays null when the JSON has no responseList key, or for an instance made with the
     * no-argument constructor.
     */
    @SerializedName("responseList")
    public List<BatchInfo> responseList = null;
    @SerializedName("attributes")
    public BatchStatus attributes;
    public final static Parcelable.Creator<BatchResult> CREATOR = new Creator<BatchResult>() {
        public BatchResult createFromParcel(Parcel in) {
            return new BatchResult(in);
        }

        public BatchResult[] newArray(int size) {
            return new BatchResult[size];
        }
    };

    public BatchResult(Parcel in) {
        attributes = (BatchStatus) in.readValue(BatchStatus.class.getClassLoader());
        // A fresh list is needed because readList appends into the list it is given. A list
        // written as null comes back empty, not null.
        responseList = new ArrayList<>();
        in.readList(responseList, BatchInfo.class.getClassLoader());
    }

    public BatchResult() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    public int describeContents() {
        return 0;
    }
}
