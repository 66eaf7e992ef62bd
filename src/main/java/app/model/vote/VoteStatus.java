/*
 * Status, description and vote count from a vote reply, filled by Gson and passed as a Parcel.
 * VoteResponse embeds it as its attributes.
 */
package app.model.vote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoteStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    /**
     * The JSON key is the capitalised VoteCount; because the field is an Integer, an absent count
     * stays null.
     */
    @SerializedName("VoteCount")
    public Integer voteCount;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Creator<VoteStatus> CREATOR = new Creator<VoteStatus>() {


        public VoteStatus createFromParcel(Parcel in) {
            return new VoteStatus(in);
        }

        public VoteStatus[] newArray(int size) {
            return (new VoteStatus[size]);
        }

    }
            ;

    /**
     * Reads status, voteCount and then statusDesc, the exact order writeToParcel uses; the cast
     * holds because writeValue tagged the value as an Integer.
     */
    public VoteStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.voteCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public VoteStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        // Unlike writeInt, writeValue accepts a null Integer, so a missing count is kept.
        dest.writeValue(voteCount);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }
}
