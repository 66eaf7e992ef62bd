/*
 * Holds the status and status_desc strings of a score API reply and parcels them as two ordered
 * writeValue entries.
 */
package app.teacher.assignment.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * ########################Helps in identifying score status#################################
 */

public class ScoreStatus implements Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

    /**
     * Order matters: status, then statusDesc, as in writeToParcel. Swapping the order on either
     * side would exchange the two strings without raising any error.
     */
    public ScoreStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ScoreStatus() {
    }

    /**
     * Android finds this CREATOR by name when ScoreResponse's readValue unpacks this nested
     * object.
     */
    public static final Parcelable.Creator<ScoreStatus> CREATOR = new Parcelable.Creator<ScoreStatus>() {


        @Override
        public ScoreStatus createFromParcel(Parcel in) {
            return new ScoreStatus(in);
        }

        @Override
        public ScoreStatus[] newArray(int size) {
            return (new ScoreStatus[size]);
        }

    };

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
