/*
 * Rating reply holding a status, which carries the numeric rating, and a list of RatingComment
 * entries. Gson fills it, and it moves as a Parcelable. attributes is written first and the list
 * second, and the Parcel constructor mirrors that order.
 */
package app.model.rating;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RatingResponse implements Serializable, Parcelable {

    @SerializedName("responseList")
    public List<RatingComment> responseList = null;
    @SerializedName("attributes")
    public RatingStatus attributes;
    public final static long serialVersionUID = 5916228523192927587L;

    public RatingResponse(Parcel in) {
        this.attributes = (RatingStatus) in.readValue((app.model.rating.RatingStatus.class.getClassLoader()));
        // readList appends into the given list, so it must exist first
        this.responseList = new ArrayList<>();
        // If the list was null when written, it comes back here as an empty list rather than as
        // null.
        in.readList(this.responseList , app.model.rating.RatingComment.class.getClassLoader());
    }

    public RatingResponse() {
    }



    public static final Creator<RatingResponse> CREATOR = new Creator<RatingResponse>() {
        @Override
        public RatingResponse createFromParcel(Parcel source) {
            return new RatingResponse(source);
        }

        @Override
        public RatingResponse[] newArray(int i) {
            return new RatingResponse[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(attributes);
        parcel.writeList(responseList);
    }
}
