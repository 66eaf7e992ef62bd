/*
 * Holds the list of SubmissionFile entries under the "ActivityDtls" key of a submission reply, and
 * supports both Java serialization and Parcel transfer.
 */
package app.submission;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityList implements Serializable,Parcelable
{
    @com.google.gson.annotations.SerializedName("ActivityDtls")
    public List<SubmissionFile> activityDetails = null;
    /**
     * Fixed so that Java-serialized forms stay readable after the class changes.
     */
    public final static long serialVersionUID = 4442620258246207484L;

    public ActivityList() {}

    public ActivityList(Parcel in) {
        // A fresh list is created because readList appends into an existing list, so the field is
        // never null after unparcelling.
        this.activityDetails = new ArrayList<SubmissionFile>();
        in.readList(this.activityDetails, (SubmissionFile.class.getClassLoader()));
    }

    public static final Parcelable.Creator<ActivityList> CREATOR = new Parcelable.Creator<ActivityList>() {
        @Override
        public ActivityList createFromParcel(Parcel in) {
            return new ActivityList(in);
        }

        @Override
        public ActivityList[] newArray(int size) {
            return new ActivityList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(activityDetails);
    }
}
