/*
 * Holds one scored entry (an id, a description and a percentage, both numbers as long), which Gson
 * decodes and which is nested in ActivityDetail's score list when that detail is parcelled.
 */
package app.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityScore implements Serializable, Parcelable {

    public static final long serialVersionUID = 1931352875508729018L;

    public ActivityScore() {

    }

    /**
     * Gson reads this from the snake_case key activity_id, while the other keys here are
     * camelCase.
     */
    @SerializedName("activity_id")
    public long activityId;

    @SerializedName("activityDesc")
    public String activityDescription;

    @SerializedName("percentage")
    public long percentage;

    /**
     * Reads id, description and percentage in the order writeToParcel writes them; writeValue
     * boxed both longs as Long and these casts unbox them, so writing any other number type at
     * these positions would throw a ClassCastException.
     */
    public ActivityScore(Parcel in) {
        this.activityId = (long) in.readValue(long.class.getClassLoader());
        this.activityDescription = (String) in.readValue(String.class.getClassLoader());
        this.percentage = (long) in.readValue(long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(activityId);
        parcel.writeValue(activityDescription);
        parcel.writeValue(percentage);
    }

    public static final Parcelable.Creator<ActivityScore> CREATOR = new Parcelable.Creator<ActivityScore>() {
        @Override
        public ActivityScore createFromParcel(Parcel in) {
            return new ActivityScore(in);
        }

        @Override
        public ActivityScore[] newArray(int size) {
            return new ActivityScore[size];
        }
    };
}
