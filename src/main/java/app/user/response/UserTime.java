/*
 * Wraps the single ProductUser found under UserTimeDtls, which is a JSON object rather than an
 * array. It passes that ProductUser through a Parcel as one nested value.
 */
package app.user.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserTime implements Parcelable {

    @SerializedName("UserTimeDtls")
    public ProductUser userTimeDtls;

    public final static Parcelable.Creator<UserTime> CREATOR
            = new Parcelable.Creator<UserTime>() {
        @SuppressWarnings({
                "unchecked"
        })
        public UserTime createFromParcel(Parcel in) {
            return new UserTime(in);
        }

        public UserTime[] newArray(int size) {
            return (new UserTime[size]);
        }

    };

    /**
     * readValue uses the ProductUser class loader to find its CREATOR. A null entry written by
     * writeToParcel is read back as null.
     */
    public UserTime(Parcel in) {
        this.userTimeDtls = ((ProductUser) in.readValue((ProductUser.class.getClassLoader())));
    }

    public UserTime() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userTimeDtls);
    }

    public int describeContents() {
        return 0;
    }

}
