/*
 * Status code and description pair taken from JSON by Gson. It can be passed as a Parcel or
 * serialized, and AttributesResponse embeds it.
 */
package app.model.attributes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable, Parcelable
{

    /**
     * Gson fills both fields from the annotated keys; a field stays null when its key is absent.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = 6215416646980664422L;
    public final static Creator<ResponseStatus> CREATOR = new Creator<ResponseStatus>() {


        public ResponseStatus createFromParcel(Parcel in) {
            return new ResponseStatus(in);
        }

        public ResponseStatus[] newArray(int size) {
            return (new ResponseStatus[size]);
        }

    }
            ;

    /**
     * Reads status and then statusDesc, the same order in which writeToParcel writes them, so the
     * two methods must change together.
     */
    public ResponseStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResponseStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null, so an unset status survives the round trip as null.
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }
}
