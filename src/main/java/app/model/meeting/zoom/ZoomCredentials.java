/*
 * Holds two strings that a reply supplies under user_mailid and zoom_password, mapped by Gson into
 * userMailid and zoomPassword and nested as the payload of ZoomResponse. The Parcel constructor
 * reads them in the write order, userMailid then zoomPassword. Reversing the order in only one of
 * the two methods would swap the two values.
 */
package app.model.meeting.zoom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZoomCredentials implements Serializable, Parcelable {
    public final static long serialVersionUID = -4879313355007290749L;

    @SerializedName("user_mailid")
    public String userMailid;
    @SerializedName("zoom_password")
    public String zoomPassword;
    public final static Parcelable.Creator<ZoomCredentials> CREATOR = new Parcelable.Creator<ZoomCredentials>() {


        @SuppressWarnings({"unchecked"})
        public ZoomCredentials createFromParcel(Parcel in) {
            return new ZoomCredentials(in);
        }

        public ZoomCredentials[] newArray(int size) {
            return (new ZoomCredentials[size]);
        }

    };


    public ZoomCredentials(Parcel in) {
        // Either string is null if the JSON had no such key, and writeValue and readValue carry
        // that null through.
        this.userMailid = ((String) in.readValue((String.class.getClassLoader())));
        this.zoomPassword = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ZoomCredentials() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userMailid);
        dest.writeValue(zoomPassword);
    }

}
