/*
 * Splits decoded activity details into a complete and an incomplete list, and carries both through
 * a Parcel as two lists of ActivityDetail written one after the other.
 */
package app.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityResponseList implements Serializable, Parcelable {

    public static final long serialVersionUID = 9114799409742016810L;

    public ActivityResponseList() {

    }

    /**
     * Stays null when the JSON leaves out the key, because Gson keeps the initial null.
     */
    @SerializedName("complete")
    public List<ActivityDetail> complete = null;

    @SerializedName("incomplete")
    public List<ActivityDetail> incomplete = null;

    /**
     * Reads each list into a fresh ArrayList, complete first, in the order writeToParcel writes
     * them; a list that was null when written comes back empty, so a parcelled copy never holds
     * null here.
     */
    public ActivityResponseList(Parcel in) {
        this.complete = new ArrayList<>();
        in.readList(this.complete, ActivityDetail.class.getClassLoader());
        this.incomplete = new ArrayList<>();
        in.readList(this.incomplete, ActivityDetail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(complete);
        parcel.writeList(incomplete);
    }

    public static final Parcelable.Creator<ActivityResponseList> CREATOR = new Parcelable.Creator<ActivityResponseList>() {
        @Override
        public ActivityResponseList createFromParcel(Parcel in) {
            return new ActivityResponseList(in);
        }

        @Override
        public ActivityResponseList[] newArray(int size) {
            return new ActivityResponseList[size];
        }
    };
}
