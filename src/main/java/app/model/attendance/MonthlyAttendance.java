/*
 * Wraps a monthly attendance reply, with an ApiStatus under "attributes" and a list of MonthEntry
 * items under "responseList", both filled by Gson. When parcelled, the status is written first as
 * a nested Parcelable and the list second, and the Parcel constructor reads them back in that
 * order so each field gets its own bytes.
 */
package app.model.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MonthlyAttendance implements Serializable, Parcelable {

    public final static long serialVersionUID = -8569824575876651807L;
    @SerializedName("attributes")
    public ApiStatus attributes;
    @SerializedName("responseList")
    public List<MonthEntry> responseList = null;
    public final static Parcelable.Creator<MonthlyAttendance> CREATOR = new Parcelable.Creator<MonthlyAttendance>() {

        @SuppressWarnings({"unchecked"})
        @Override
        public MonthlyAttendance createFromParcel(Parcel in) {
            return new MonthlyAttendance(in);
        }

        @Override
        public MonthlyAttendance[] newArray(int size) {
            return new MonthlyAttendance[size];
        }

    };

    public MonthlyAttendance(Parcel in) {
        this.attributes = ((ApiStatus) in.readValue((ApiStatus.class.getClassLoader())));
        // readList fills the given list, so it must exist before reading
        this.responseList = new ArrayList<MonthEntry>();
        in.readList(this.responseList, (MonthEntry.class.getClassLoader()));
    }

    public MonthlyAttendance() {
    }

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
