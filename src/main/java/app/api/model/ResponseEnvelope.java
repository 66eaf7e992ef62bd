/*
 * Top-level object that Gson decodes for a payment listing, pairing the status block under
 * "attributes" with a list of PaymentRecord under "responseList". It parcels the status as one
 * value followed by the list.
 */
package app.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseEnvelope implements Serializable, Parcelable {

    public static final long serialVersionUID = 6651588491446622452L;

    public ResponseEnvelope() {

    }

    @SerializedName("attributes")
    public StatusResponse attributes;

    /**
     * Null until Gson sets it, so an envelope that was just created, or decoded without this key,
     * holds null here.
     */
    @SerializedName("responseList")
    public List<PaymentRecord> responses = null;

    /**
     * Reads the status first and then the records into a fresh ArrayList, matching writeToParcel;
     * each record is rebuilt through PaymentRecord's CREATOR using that class's loader.
     */
    public ResponseEnvelope(Parcel in) {
        this.attributes = (StatusResponse) in.readValue(StatusResponse.class.getClassLoader());
        this.responses = new ArrayList<>();
        in.readList(this.responses, PaymentRecord.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(attributes);
        parcel.writeList(responses);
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
