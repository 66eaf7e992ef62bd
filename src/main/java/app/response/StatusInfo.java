/*
 * Carries a single status string read from the JSON key "status" and flattened to a Parcel as one
 * value, so writing and reading stay trivially in step.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusInfo implements Parcelable{
    public static final Parcelable.Creator<StatusInfo> CREATOR =new Parcelable.Creator<StatusInfo>() {
        @Override
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }
    };
    @SerializedName("status")
    public String status;
    public StatusInfo(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StatusInfo() {
    }


    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a null marker when status is unset, so a null status comes back as
        // null after the round trip.
        dest.writeValue(status);
    }

    public int describeContents() {
        return 0;
    }

}
