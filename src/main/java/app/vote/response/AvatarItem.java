/*
 * Holds one avatar entry, its name, id, image path and vote count, read by Gson from keys like
 * "avatar_name" and "TotalVotes", and copies it through a Parcel. AvatarList keeps these in its
 * avatarDtls list, and each one is written there through the writeToParcel below.
 */
package app.vote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarItem implements Parcelable
{

    @SerializedName("avatar_name")
    public String avatarName;
    @SerializedName("avatar_id")
    public Integer avatarId;
    @SerializedName("image_path")
    public String imagePath;
    /**
     * This key starts with a capital T, unlike the other keys in this class; Gson matches it
     * exactly as given.
     */
    @SerializedName("TotalVotes")
    public Integer totalVotes;

    public final static Parcelable.Creator<AvatarItem> CREATOR = new Creator<AvatarItem>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AvatarItem createFromParcel(Parcel in) {
            return new AvatarItem(in);
        }

        public AvatarItem[] newArray(int size) {
            return (new AvatarItem[size]);
        }

    }
            ;

    /**
     * Order must mirror writeToParcel: name, id, image path, then vote count.
     */
    public AvatarItem(Parcel in) {
        this.avatarName = ((String) in.readValue((String.class.getClassLoader())));
        this.avatarId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.imagePath = ((String) in.readValue((String.class.getClassLoader())));
        this.totalVotes = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public AvatarItem() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(avatarName);
        dest.writeValue(avatarId);
        dest.writeValue(imagePath);
        dest.writeValue(totalVotes);
    }

}
