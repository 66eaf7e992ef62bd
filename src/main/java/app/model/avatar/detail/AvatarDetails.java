/*
 * Wraps a single AvatarId under the JSON key AvatarDtls and parcels it as one nested value.
 */
package app.model.avatar.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarDetails implements Parcelable
{

    @SerializedName("AvatarDtls")
    public AvatarId avatarDtls;
    public final static Parcelable.Creator<AvatarDetails> CREATOR = new Creator<AvatarDetails>() {
        public AvatarDetails createFromParcel(Parcel in) {
            return new AvatarDetails(in);
        }

        public AvatarDetails[] newArray(int size) {
            return new AvatarDetails[size];
        }
    };

    /**
     * readValue rebuilds the nested AvatarId through its CREATOR, found with the given class
     * loader. A null written by writeToParcel comes back as null.
     */
    public AvatarDetails(Parcel in) {
        avatarDtls = (AvatarId) in.readValue(AvatarId.class.getClassLoader());
    }

    public AvatarDetails() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(avatarDtls);
    }

    public int describeContents() {
        return 0;
    }

}
