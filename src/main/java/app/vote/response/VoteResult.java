/*
 * Wraps a vote reply as Gson reads it: the "attributes" key becomes a VoteResponseStatus and
 * "responseList" becomes an AvatarList with the avatar entries and overall count. As a Parcelable
 * it writes both nested objects whole, each through its own writeToParcel.
 */
package app.vote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoteResult implements Parcelable {

    @SerializedName("attributes")
    public VoteResponseStatus attributes;
    @SerializedName("responseList")
    public AvatarList responseList;

    public final static Parcelable.Creator<VoteResult> CREATOR = new Creator<VoteResult>() {


        @SuppressWarnings({
                "unchecked"
        })
        public VoteResult createFromParcel(Parcel in) {
            return new VoteResult(in);
        }

        public VoteResult[] newArray(int size) {
            return (new VoteResult[size]);
        }

    }
            ;

    /**
     * readValue needs each nested class's loader to find its CREATOR; a field written as null
     * stays null.
     */
    public VoteResult(Parcel in) {
        this.attributes = ((VoteResponseStatus) in.readValue((VoteResponseStatus.class.getClassLoader())));
        this.responseList = ((AvatarList) in.readValue((AvatarList.class.getClassLoader())));
    }

    public VoteResult() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
