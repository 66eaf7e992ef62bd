/*
 * Holds one activity's progress as Gson decodes it from keys such as completionDate, percent and
 * Status, together with its list of per-activity scores, and lets it pass between Android
 * components as either Serializable or Parcelable. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them. The score list goes through writeList, which writes each
 * ActivityScore through its own writeToParcel.
 */
package app.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityDetail implements Serializable, Parcelable {

    public static final long serialVersionUID = -5031021054583897184L;

    public ActivityDetail() {

    }

    @SerializedName("completionDate")
    public String completionDate;

    @SerializedName("percent")
    public int percent;

    @SerializedName("level")
    public String level;

    /**
     * The JSON key is capitalised, unlike the other keys here, so Gson fills this field from
     * "Status" and from no other spelling.
     */
    @SerializedName("Status")
    public String status;

    @SerializedName("assessmentPercent")
    public int assessmentPercent;

    @SerializedName("activityDtls")
    public List<ActivityScore> activityDtls = null;

    /**
     * Reads completionDate, status, the score list, percent, level and assessmentPercent in turn;
     * this order must stay in step with writeToParcel, or values land in the wrong fields and the
     * casts fail.
     */
    public ActivityDetail(Parcel in) {
        this.completionDate = (String) in.readValue(String.class.getClassLoader());
        this.status = (String) in.readValue(String.class.getClassLoader());
        // readList fills a list that already exists, so one is created first; a list that was null
        // when written comes back empty, not null.
        this.activityDtls = new ArrayList<>();
        in.readList(this.activityDtls, ActivityScore.class.getClassLoader());
        // writeValue boxed the int as an Integer, so this cast unboxes it; the class loader passed
        // here has no effect on reading a boxed integer.
        this.percent = (int) in.readValue(long.class.getClassLoader());
        this.level = (String) in.readValue(String.class.getClassLoader());
        this.assessmentPercent = (int) in.readValue(String.class.getClassLoader());
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(completionDate);
        parcel.writeValue(status);
        parcel.writeList(activityDtls);
        parcel.writeValue(percent);
        parcel.writeValue(level);
        parcel.writeValue(assessmentPercent);
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel, including those
     * inside ActivityResponseList's lists.
     */
    public static final Parcelable.Creator<ActivityDetail> CREATOR = new Parcelable.Creator<ActivityDetail>() {
        @Override
        public ActivityDetail createFromParcel(Parcel in) {
            return new ActivityDetail(in);
        }

        @Override
        public ActivityDetail[] newArray(int size) {
            return new ActivityDetail[size];
        }
    };
}
