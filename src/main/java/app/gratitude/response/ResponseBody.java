/*
 * Wraps a ResponseStatus and one GratitudeDetails object decoded by Gson. In the parcel the status
 * is written first and the details second, each nested object with its own type tag.
 */
package app.gratitude.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseBody implements Parcelable {

    @SerializedName("attributes")
    public ResponseStatus attributes;

    /**
     * The JSON key "responseList" is bound here to a single GratitudeDetails, so Gson expects a
     * JSON object under that key rather than an array.
     */
    @SerializedName("responseList")
    public GratitudeDetails gratitudeDetails;

    public ResponseBody() {
    }


    public ResponseBody(Parcel in) {
        // readValue rebuilds each nested Parcelable through the creator it finds with the given
        // class loader.
        attributes = (ResponseStatus) in.readValue(ResponseStatus.class.getClassLoader());
        gratitudeDetails = (GratitudeDetails) in.readValue(GratitudeDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(gratitudeDetails);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ResponseBody> CREATOR = new Parcelable.Creator<ResponseBody>() {
        @Override
        public ResponseBody createFromParcel(Parcel in) {
            return new ResponseBody(in);
        }

        @Override
        public ResponseBody[] newArray(int size) {
            return new ResponseBody[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
