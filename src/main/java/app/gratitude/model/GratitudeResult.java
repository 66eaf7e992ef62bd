/*
 * Holds one reply that Gson builds from the JSON keys "attributes" and "responseList", a
 * ResponseStatus plus a UserVoteInfo, and lets it pass between Android components as a Parcelable.
 * Each nested object is written whole through its own writeToParcel, and writeToParcel and the
 * Parcel constructor must handle the two fields in the same order.
 */
package app.gratitude.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GratitudeResult implements Parcelable
{

    @SerializedName("attributes")
    public ResponseStatus attributes;
    @SerializedName("responseList")
    public UserVoteInfo responseList;

    public final static Parcelable.Creator<GratitudeResult> CREATOR = new Creator<GratitudeResult>() {


        @SuppressWarnings({
                "unchecked"
        })
        public GratitudeResult createFromParcel(Parcel in) {
            return new GratitudeResult(in);
        }

        public GratitudeResult[] newArray(int size) {
            return (new GratitudeResult[size]);
        }

    }
            ;

    /**
     * Reads in the order writeToParcel wrote; readValue uses each class's loader to find its
     * CREATOR, and a field written as null comes back null.
     */
    public GratitudeResult(Parcel in) {
        this.attributes = ((ResponseStatus) in.readValue((ResponseStatus.class.getClassLoader())));
        this.responseList = ((UserVoteInfo) in.readValue((UserVoteInfo.class.getClassLoader())));
    }

    public GratitudeResult() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
