/*
 * Top-level response with a StatusDetails attributes object and an empty BlankResponse payload,
 * parceled as two values. Each is Parcelable, so writeValue records its class name and delegates
 * to that class's writeToParcel, and the constructor reads attributes first and responseDataTO
 * second.
 */
package app.response.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseEnvelope implements Parcelable
{
    @SerializedName("attributes")
    public StatusDetails attributes;
    @SerializedName("responseDataTO")
    public BlankResponse responseDataTO;
    public ResponseEnvelope(Parcel in) {
        this.attributes = ((StatusDetails) in.readValue((StatusDetails.class.getClassLoader())));
        // A null responseDataTO is written as a null marker and comes back null, not as an empty
        // BlankResponse.
        this.responseDataTO = ((BlankResponse) in.readValue((BlankResponse.class.getClassLoader())));
    }

    public ResponseEnvelope() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseDataTO);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseEnvelope> CREATOR = new Parcelable.Creator<ResponseEnvelope>() {
        @Override
        public ResponseEnvelope createFromParcel(Parcel in) {
            return new ResponseEnvelope(in);
        }

        @Override
        public ResponseEnvelope[] newArray(int size) {
            return new ResponseEnvelope[size];
        }

    };
}
