/*
 * Gson target pairing a product code with an integer user id. Unlike the contest and participant
 * classes it does not implement Serializable, so it is copied through a Parcel only.
 */
package app.user.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductUser implements Parcelable {

    @SerializedName("product_code")
    public String productCode;
    @SerializedName("user_id")
    public Integer userId;

    public final static Parcelable.Creator<ProductUser> CREATOR
            = new Parcelable.Creator<ProductUser>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ProductUser createFromParcel(Parcel in) {
            return new ProductUser(in);
        }

        public ProductUser[] newArray(int size) {
            return (new ProductUser[size]);
        }

    };

    /**
     * Reads productCode and then userId, in writeToParcel's order. userId is a boxed Integer, so
     * an id that was absent stays null.
     */
    public ProductUser(Parcel in) {
        this.productCode = ((String) in.readValue((String.class.getClassLoader())));
        this.userId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public ProductUser() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productCode);
        dest.writeValue(userId);
    }

    public int describeContents() {
        return 0;
    }

}
