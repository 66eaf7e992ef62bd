/*
 * Wraps a detailed vote reply: Gson turns "attributes" into a StatusInfo and "responseList" into
 * an AvatarDetailList of VoterDetail entries. As a Parcelable it can pass between Android
 * components, writing each nested object whole through writeValue.
 */
package app.vote.response.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoteResultDetail implements Parcelable
{

    @SerializedName("attributes")
    public StatusInfo attributes;
    @SerializedName("responseList")
    public AvatarDetailList responseList;

    public final static Parcelable.Creator<VoteResultDetail> CREATOR = new Creator<VoteResultDetail>() {


        @SuppressWarnings({
                "unchecked"
        })
        public VoteResultDetail createFromParcel(Parcel in) {
            return new VoteResultDetail(in);
        }

        public VoteResultDetail[] newArray(int size) {
            return (new VoteResultDetail[size]);
        }

    }
            ;

    /**
     * Reads the status block first and then the list, matching writeToParcel; either comes back
     * null if it was null when written.
     */
    public VoteResultDetail(Parcel in) {
        this.attributes = ((StatusInfo) in.readValue((StatusInfo.class.getClassLoader())));
        this.responseList = ((AvatarDetailList) in.readValue((AvatarDetailList.class.getClassLoader())));
    }

    public VoteResultDetail() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
