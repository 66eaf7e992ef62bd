/*
 * Vote reply that Gson parses from JSON: a status block plus an untyped response list, which can
 * be passed between Android components as a Parcel.
 */
package app.model.vote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoteResponse implements Parcelable
{

    @SerializedName("responseList")
    public List<Object> responseList = null;
    @SerializedName("attributes")
    public VoteStatus attributes;
    public final static Creator<VoteResponse> CREATOR = new Creator<VoteResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public VoteResponse createFromParcel(Parcel in) {
            return new VoteResponse(in);
        }

        public VoteResponse[] newArray(int size) {
            return (new VoteResponse[size]);
        }

    }
            ;

    @SuppressWarnings("unchecked")
    public VoteResponse(Parcel in) {
        // Read in the order writeToParcel writes: attributes first, then the list.
        this.attributes = ((VoteStatus) in.readValue((VoteStatus.class.getClassLoader())));
        // yields null when a null list was written
        this.responseList = in.readArrayList((Object.class.getClassLoader()));
    }

    public VoteResponse() {
    }

    /**
     * The order must match the Parcel constructor; swapping these two calls would misread both
     * fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        // writeList writes each element through writeValue, so every element must be a type that
        // Parcel can write, or else writing throws.
        dest.writeList(responseList);
    }

    public int describeContents() {
        return 0;
    }
}
