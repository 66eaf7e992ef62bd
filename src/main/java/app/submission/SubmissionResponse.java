/*
 * The top-level submission reply. "attributes" holds a SubmissionStatus and "responseList" holds
 * an ActivityList of SubmissionFile entries. Both nested types are Parcelable and Serializable, so
 * the whole tree can go through either mechanism.
 */
package app.submission;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SubmissionResponse implements Serializable,Parcelable
{

    @com.google.gson.annotations.SerializedName("attributes")
    public SubmissionStatus attributes;
    @com.google.gson.annotations.SerializedName("responseList")
    public ActivityList responseList;
    /**
     * A fixed serial version for Java serialization of the whole response tree.
     */
    public final static long serialVersionUID = -8471901257433374403L;

    public SubmissionResponse(){}

    /**
     * Reads attributes before responseList, the order writeToParcel uses; each nested object is
     * rebuilt through its own CREATOR.
     */
    public SubmissionResponse(Parcel in) {
        this.attributes = ((SubmissionStatus) in.readValue((SubmissionStatus.class.getClassLoader())));
        this.responseList = ((ActivityList) in.readValue((ActivityList.class.getClassLoader())));
    }

    public static final Parcelable.Creator<SubmissionResponse> CREATOR = new Parcelable.Creator<SubmissionResponse>() {
        @Override
        public SubmissionResponse createFromParcel(Parcel in) {
            return new SubmissionResponse(in);
        }

        @Override
        public SubmissionResponse[] newArray(int size) {
            return new SubmissionResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);

    }
}
