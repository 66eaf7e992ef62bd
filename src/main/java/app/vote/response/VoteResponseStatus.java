/*
 * Carries the four strings of a vote reply's status block, read by Gson from "status", "message",
 * "status_desc" and "voted_for", and copies them through a Parcel as a Parcelable. VoteResult
 * holds one of these as its attributes field.
 */
package app.vote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoteResponseStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("voted_for")
    public String votedFor;

    public final static Parcelable.Creator<VoteResponseStatus> CREATOR = new Creator<VoteResponseStatus>()
    {


        @SuppressWarnings({
                "unchecked"
        })
        public VoteResponseStatus createFromParcel(Parcel in) {
            return new VoteResponseStatus(in);
        }

        public VoteResponseStatus[] newArray(int size) {
            return (new VoteResponseStatus[size]);
        }

    }
            ;

    /**
     * All four values are strings, so reading them out of writeToParcel's order would not throw;
     * it would silently put, for example, message into status, so keep both methods in the same
     * order.
     */
    public VoteResponseStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.message = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.votedFor = ((String) in.readValue((String.class.getClassLoader())));
    }

    public VoteResponseStatus() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(message);
        dest.writeValue(statusDesc);
        dest.writeValue(votedFor);
    }

}
