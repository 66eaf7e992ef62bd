/*
 * Holds the list of VoterDetail entries that Gson reads from the "AvatarDtls" key and copies it
 * through a Parcel as a Parcelable; VoteResultDetail carries it as its responseList.
 */
package app.vote.response.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AvatarDetailList implements Parcelable
{

    @SerializedName("AvatarDtls")
    public List<VoterDetail> avatarDtls = null;

    public final static Parcelable.Creator<AvatarDetailList> CREATOR = new Creator<AvatarDetailList>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AvatarDetailList createFromParcel(Parcel in) {
            return new AvatarDetailList(in);
        }

        public AvatarDetailList[] newArray(int size) {
            return (new AvatarDetailList[size]);
        }

    }
            ;

    public AvatarDetailList(Parcel in) {
        // readList fills the given list, so it must exist first
        this.avatarDtls = new ArrayList<>();
        in.readList(avatarDtls, (VoterDetail.class.getClassLoader()));
    }

    public AvatarDetailList() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes the size, then each entry through writeValue, which calls VoterDetail's
        // writeToParcel.
        dest.writeList(avatarDtls);
    }

}
