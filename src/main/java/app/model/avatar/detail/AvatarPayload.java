/*
 * Top-level response that holds an AvatarDetails under responseList and an AvatarStatus under
 * attributes. Both nested objects are written with writeValue and rebuilt by their own CREATORs
 * when read.
 */
package app.model.avatar.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarPayload implements Parcelable
{

    @SerializedName("responseList")
    public AvatarDetails responseList;
    @SerializedName("attributes")
    public AvatarStatus attributes;
    public final static Parcelable.Creator<AvatarPayload> CREATOR = new Creator<AvatarPayload>() {
        public AvatarPayload createFromParcel(Parcel in) {
            return new AvatarPayload(in);
        }

        public AvatarPayload[] newArray(int size) {
            return new AvatarPayload[size];
        }
    };

    /**
     * Attributes come first here, unlike the field order, because writeToParcel writes them first.
     * Swapping the order on one side alone would cast the wrong object.
     */
    public AvatarPayload(Parcel in) {
        attributes = (AvatarStatus) in.readValue(AvatarStatus.class.getClassLoader());
        responseList = (AvatarDetails) in.readValue(AvatarDetails.class.getClassLoader());
    }

    public AvatarPayload() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
