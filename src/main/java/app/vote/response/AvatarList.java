/*
 * Groups an overall vote count with the list of AvatarItem entries that Gson reads from
 * "OverallVotes" and "AvatarDtls", and copies both through a Parcel; VoteResult carries it as its
 * responseList.
 */
package app.vote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AvatarList implements Parcelable
{

    @SerializedName("OverallVotes")
    public Integer overallVotes;
    @SerializedName("AvatarDtls")
    public List<AvatarItem> avatarDtls = null;

    public final static Parcelable.Creator<AvatarList> CREATOR = new Creator<AvatarList>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AvatarList createFromParcel(Parcel in) {
            return new AvatarList(in);
        }

        public AvatarList[] newArray(int size) {
            return (new AvatarList[size]);
        }

    }
            ;

    public AvatarList(Parcel in) {
        this.overallVotes = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // readList fills the given list, so it must exist first
        this.avatarDtls = new ArrayList<>();
        // A list that was null when written reads back here as empty, not null.
        in.readList(avatarDtls, (app.vote.response.AvatarItem.class.getClassLoader()));
    }

    public AvatarList() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(overallVotes);
        dest.writeList(avatarDtls);
    }

}
