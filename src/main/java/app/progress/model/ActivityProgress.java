/*
 * Records one activity's progress as Gson reads it from contentProgress: its id, its percentage
 * and a description. It is Parcelable and Serializable. The parcel holds the id, then the
 * description, then the percentage, which differs from the order the fields are declared in.
 */
package app.progress.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This is the pojo for all the fields thats in the contentProgress
 * Its a mapping POJO object
 */

public class ActivityProgress implements Serializable,Parcelable {
    public final static long serialVersionUID = 4475029639776655133L;

    @SerializedName("activity_id")
    public long activityId;

    @SerializedName("percentage")
    public long percentage;

    @SerializedName("activityDesc")
    public String activityDesc;

    public final static Parcelable.Creator<ActivityProgress> CREATOR = new Creator<ActivityProgress>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ActivityProgress createFromParcel(Parcel in) {
            return new ActivityProgress(in);
        }

        public ActivityProgress[] newArray(int size) {
            return (new ActivityProgress[size]);
        }

    }
            ;

    public ActivityProgress(Parcel in) {
        // writeValue boxed each long as a Long, so the cast to long unboxes it. The description
        // sits between the two longs and must be read second.
        this.activityId = ((long) in.readValue((long.class.getClassLoader())));
        this.activityDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.percentage = ((long) in.readValue((long.class.getClassLoader())));
    }

    public ActivityProgress() {
    }


    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(activityId);
        dest.writeValue(activityDesc);
        dest.writeValue(percentage);
    }

}
