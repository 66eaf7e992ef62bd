/*
 * Holds a status code and its description from the "status" and "status_desc" JSON keys. It is
 * Parcelable only, and its parcel writes status before statusDesc.
 */
package app.gratitude.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemplateStatus implements Parcelable {

    @SerializedName("status")
    public String status;

    @SerializedName("status_desc")
    public String statusDesc;

    public TemplateStatus() {
    }

    public TemplateStatus(Parcel in) {
        // The read order mirrors writeToParcel. Reversing it on only one side would swap the two
        // strings.
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TemplateStatus> CREATOR = new Parcelable.Creator<TemplateStatus>() {
        @Override
        public TemplateStatus createFromParcel(Parcel in) {
            return new TemplateStatus(in);
        }

        @Override
        public TemplateStatus[] newArray(int size) {
            return new TemplateStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
