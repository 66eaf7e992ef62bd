/*
 * Holds a status block and a response payload string that Gson fills from JSON. It can travel
 * between Android components as a Parcel and can also be Java-serialized.
 */
package app.model.attributes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttributesResponse implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public ResponseStatus attributes;
    @SerializedName("responseList")
    public String responseList;
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    public final static long serialVersionUID = 5048724099904064728L;
    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public final static Creator<AttributesResponse> CREATOR = new Creator<AttributesResponse>() {


        public AttributesResponse createFromParcel(Parcel in) {
            return new AttributesResponse(in);
        }

        public AttributesResponse[] newArray(int size) {
            return (new AttributesResponse[size]);
        }

    }
            ;

    /**
     * Fields are read in the order writeToParcel writes them, so swapping the two pairs breaks the
     * round trip; a field written as null reads back as null.
     */
    public AttributesResponse(Parcel in) {
        this.attributes = ((ResponseStatus) in.readValue((ResponseStatus.class.getClassLoader())));
        this.responseList = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AttributesResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null is allowed and the ResponseStatus is
        // written through its Parcelable form.
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

    public int describeContents() {
        return 0;
    }
}
