/*
 * Holds an avatar id and a user id, filled by Gson from the JSON keys avatar_id and user_id and
 * passed between Android components as a Parcelable. The Parcel constructor reads the two values
 * back in the same order that writeToParcel writes them.
 */
package app.model.avatar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarIds implements Parcelable
{

    /**
     * Boxed Integer, so a missing JSON key or a parcelled null stays null rather than becoming 0.
     */
    @SerializedName("avatar_id")
    public Integer avatarId;
    @SerializedName("user_id")
    public Integer userId;
    public final static Parcelable.Creator<AvatarIds> CREATOR = new Creator<AvatarIds>() {
        public AvatarIds createFromParcel(Parcel in) {
            return new AvatarIds(in);
        }

        public AvatarIds[] newArray(int size) {
            return new AvatarIds[size];
        }
    };

    public AvatarIds(Parcel in) {
        avatarId = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public AvatarIds() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(avatarId);
        dest.writeValue(userId);
    }

}
