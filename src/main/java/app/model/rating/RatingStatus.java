/*
 * Status of a rating request plus the rating value itself. Gson fills it, and it is parcelled as
 * status, rating, then description. The Parcel constructor reads those three values in that exact
 * order.
 */
package app.model.rating;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingStatus implements Serializable, Parcelable {

    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("status")
    public String status;
    /**
     * This is a primitive int, so a missing JSON key leaves it at 0 rather than null.
     */
    @SerializedName("Rating")
    public int rating;

    public final static long serialVersionUID = -8750308411910958290L;

    public RatingStatus(Parcel in) {
        this.status = (String) in.readValue((String.class.getClassLoader()));
        // writeValue boxes the int to an Integer, so readValue returns an Integer that the cast
        // unboxes; a rating of 4 written comes back as 4.
        this.rating = (Integer) in.readValue((int.class.getClassLoader()));
        this.statusDesc = ((String) in.readValue(String.class.getClassLoader()));
    }

    public RatingStatus() {

    }

    public static final Creator<RatingStatus> CREATOR = new Creator<RatingStatus>() {
        @Override
        public RatingStatus createFromParcel(Parcel source) {
            return new RatingStatus(source);
        }

        @Override
        public RatingStatus[] newArray(int i) {
            return new RatingStatus[i];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(status);
        parcel.writeValue(rating);
        parcel.writeValue(statusDesc);
    }
}
