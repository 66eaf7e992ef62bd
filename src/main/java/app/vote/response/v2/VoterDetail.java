/*
 * Holds one entry with an avatar name and id, a user id and name, and a description, as Gson reads
 * them from keys like "avatar_name" and "user_name". It copies these five fields through a Parcel,
 * and AvatarDetailList writes and reads a list of them.
 */
package app.vote.response.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoterDetail implements Parcelable
{
    @SerializedName("avatar_name")
    public String avatarName;
    @SerializedName("user_id")
    public Integer userId;
    @SerializedName("avatar_id")
    public Integer avatarId;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("desc")
    public String desc;

    public final static Parcelable.Creator<VoterDetail> CREATOR = new Creator<VoterDetail>() {


        @SuppressWarnings({
                "unchecked"
        })
        public VoterDetail createFromParcel(Parcel in) {
            return new VoterDetail(in);
        }

        public VoterDetail[] newArray(int size) {
            return (new VoterDetail[size]);
        }

    }
            ;

    /**
     * Reads the five values in writeToParcel's order: avatar name, user id, avatar id, user name,
     * description. userId and avatarId are both Integer, so swapping their order would not throw
     * but would exchange the two ids.
     */
    public VoterDetail(Parcel in) {
        this.avatarName = ((String) in.readValue((Object.class.getClassLoader())));
        this.userId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.avatarId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.userName = ((String) in.readValue((Object.class.getClassLoader())));
        this.desc = ((String) in.readValue((Object.class.getClassLoader())));
    }

    public VoterDetail() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(avatarName);
        dest.writeValue(userId);
        dest.writeValue(avatarId);
        dest.writeValue(userName);
        dest.writeValue(desc);
    }

}
