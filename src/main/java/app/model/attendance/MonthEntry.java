/*
 * Describes one month item of an attendance reply, a numeric id and a text label, which Gson reads
 * from the keys named in the annotations and which can be copied through a Parcel to hand off
 * between Android components. The Parcel constructor reads monthId and then month, matching the
 * write order in writeToParcel.
 */
package app.model.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonthEntry implements Serializable, Parcelable {

    public final static long serialVersionUID = 2026424651251131609L;
    @SerializedName("Month_Id")
    public int monthId;
    @SerializedName("Month")
    public String month;
    public final static Parcelable.Creator<MonthEntry> CREATOR = new Parcelable.Creator<MonthEntry>() {

        @SuppressWarnings({"unchecked"})
        @Override
        public MonthEntry createFromParcel(Parcel in) {
            return new MonthEntry(in);
        }

        @Override
        public MonthEntry[] newArray(int size) {
            return new MonthEntry[size];
        }

    };

    public MonthEntry(Parcel in) {
        // writeToParcel stores monthId boxed as an Integer, and this cast unboxes the Integer that
        // readValue hands back.
        this.monthId = ((int) in.readValue((int.class.getClassLoader())));
        this.month = ((String) in.readValue((String.class.getClassLoader())));
    }

    public MonthEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(monthId);
        dest.writeValue(month);
    }

}
