/*
 * Holds the status pair returned with the student list reply, read from "status" and
 * "status_desc". It is parceled as status, then statusDesc, and read back in that same order.
 */
package app.exam.response.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus implements java.io.Serializable,Parcelable
{
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * This value matches the other ResponseStatus's number, but serialization also checks the
     * fully qualified class name, so objects of the two classes are not interchangeable.
     */
    public final static long serialVersionUID = 6215416646980664422L;

    public static final Creator<ResponseStatus> CREATOR = new Creator<ResponseStatus>() {

        @SuppressWarnings({"unchecked"})
        public ResponseStatus createFromParcel(Parcel in) {
            return new ResponseStatus(in);
        }

        public ResponseStatus[] newArray(int size) {
            return (new ResponseStatus[size]);
        }

    };

    /**
     * StudentResponseBody in this package refers to this class without qualification, so this is
     * the class whose name is stored and whose CREATOR is used when that body is parceled.
     */
    public ResponseStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResponseStatus() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);

    }

}
