/*
 * Status text and code from a response. Gson fills them, and they are parcelled as two nullable
 * Strings: writeToParcel writes the description and then the status, and the Parcel constructor
 * reads them back in that order.
 */
package app.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusMessage  implements Serializable,Parcelable
{

    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("status")
    public String status;
    public final static long serialVersionUID = 6215416646980664422L;

    public StatusMessage(Parcel in) {
        // If these two reads were swapped, description and status would be silently exchanged,
        // because both are Strings and the casts would still succeed.
        this.statusDesc = (String) in.readValue(String.class.getClassLoader());
        this.status = (String) in.readValue(String.class.getClassLoader());
    }

    public StatusMessage() {
    }

    public static final Creator<StatusMessage> CREATOR = new Creator<StatusMessage>() {
        @Override
        public StatusMessage createFromParcel(Parcel source) {
            return new StatusMessage(source);
        }

        @Override
        public StatusMessage[] newArray(int i) {
            return new StatusMessage[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(statusDesc);
        parcel.writeValue(status);
    }
}
