/*
 * Top-level Gson target for a user reply, holding a status block and a UserTime wrapper. Passing
 * it through a Parcel nests each part's own Parcelable output in order.
 */
package app.user.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserResponse implements Parcelable {

    @SerializedName("attributes")
    public UserStatus attributes;
    @SerializedName("responseList")
    public UserTime responseList;

    public final static Parcelable.Creator<UserResponse> CREATOR
            = new Parcelable.Creator<UserResponse>() {
        @SuppressWarnings({
                "unchecked"
        })
        public UserResponse createFromParcel(Parcel in) {
            return new UserResponse(in);
        }

        public UserResponse[] newArray(int size) {
            return (new UserResponse[size]);
        }

    };

    /**
     * Each readValue uses the nested type's class loader to find its CREATOR. attributes must be
     * read first because writeToParcel writes it first.
     */
    public UserResponse(Parcel in) {
        this.attributes = ((UserStatus) in.readValue((UserStatus.class.getClassLoader())));
        this.responseList = ((UserTime) in.readValue((UserTime.class.getClassLoader())));
    }

    public UserResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
