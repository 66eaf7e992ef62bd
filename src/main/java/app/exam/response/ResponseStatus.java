/*
 * Holds the status pair that comes with a list reply: the "status" and "status_desc" strings. They
 * are parceled as status first, then statusDesc, and the Parcel constructor reads them back in
 * that same order.
 */
package app.exam.response;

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
     * The student package's ResponseStatus uses the same number, but Java serialization also
     * checks the class name, so the two classes still cannot stand in for each other.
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
