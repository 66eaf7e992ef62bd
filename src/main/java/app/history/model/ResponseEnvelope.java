/*
 * Wraps a ResponseStatus and a list of ResponseFile items for Gson mapping, Parcelable transfer
 * and Java serialization. The status goes into the Parcel first through writeValue and the list
 * follows through writeList, and the Parcel constructor reads them back in that order with each
 * type's class loader.
 */
package app.history.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseEnvelope implements Serializable, Parcelable {

    @SerializedName("attributes")
    public ResponseStatus attributes;
    @SerializedName("responseList")
    public List<ResponseFile> responseList = null;
    public final static long serialVersionUID = -6999635235978038678L;

    public ResponseEnvelope(Parcel in) {
        this.attributes = ((ResponseStatus) in.readValue((ResponseStatus.class.getClassLoader())));
        // Assigns a fresh list before reading, so an unparcelled object always has a non-null
        // list, even though the no-arg constructor leaves it null.
        in.readList(responseList = new ArrayList<ResponseFile>(), (ResponseFile.class.getClassLoader()));
    }

    public ResponseEnvelope() {
    }

    public static final Parcelable.Creator<ResponseEnvelope> CREATOR = new Parcelable.Creator<ResponseEnvelope>() {

        @Override
        public ResponseEnvelope createFromParcel(Parcel in) {
            return new ResponseEnvelope(in);
        }

        @Override
        public ResponseEnvelope[] newArray(int size) {
            return (new ResponseEnvelope[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

}
