/*
 * Wraps a progress reply: the attributes key holds the StatusInfo and responseList holds the
 * ProgressResponse with its two lists. Both are Parcelable and are written with writeValue, which
 * records each class so readValue can rebuild it.
 */
package app.progress.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgressWrapper implements Serializable,Parcelable {
    public final static long serialVersionUID = -4308723144699553288L;

    @SerializedName("attributes")
    public StatusInfo attributes;

    @SerializedName("responseList")
    public ProgressResponse responseList;



    public final static Parcelable.Creator<ProgressWrapper> CREATOR = new Creator<ProgressWrapper>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ProgressWrapper createFromParcel(Parcel in) {
            return new ProgressWrapper(in);
        }

        public ProgressWrapper[] newArray(int size) {
            return (new ProgressWrapper[size]);
        }

    }
            ;

    public ProgressWrapper(Parcel in) {
        // StatusInfo is read before ProgressResponse, matching writeToParcel. Each read names the
        // nested class's loader so the matching CREATOR is found.
        this.attributes = ((StatusInfo) in.readValue((StatusInfo.class.getClassLoader())));
        this.responseList = ((ProgressResponse) in.readValue((ProgressResponse.class.getClassLoader())));
    }

    public ProgressWrapper() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
