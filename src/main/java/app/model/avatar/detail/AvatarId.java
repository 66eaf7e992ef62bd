/*
 * Carries one avatar id from the JSON key avatar_id, parcelled as a single boxed Integer.
 */
package app.model.avatar.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarId implements Parcelable
{

    @SerializedName("avatar_id")
    public Integer avatarId;
    public final static Parcelable.Creator<AvatarId> CREATOR = new Creator<AvatarId>() {
        public AvatarId createFromParcel(Parcel in) {
            return new AvatarId(in);
        }

        public AvatarId[] newArray(int size) {
            return new AvatarId[size];
        }
    };

    /**
     * Reads back exactly the one value that writeToParcel writes. A new field must go at the same
     * position in both methods.
     */
    public AvatarId(Parcel in) {
        avatarId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public AvatarId() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(avatarId);
    }

    public int describeContents() {
        return 0;
    }

}
