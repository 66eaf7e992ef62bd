/*
 * Top-level object that Gson decodes for an activity response, pairing the status block under
 * "attributes" with the complete and incomplete lists under "responseList". Both children are
 * Parcelable, so writeValue stores each one with its class name and readValue rebuilds it through
 * that class's CREATOR.
 */
package app.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityResponse implements Serializable, Parcelable {

    public static final long serialVersionUID = 6743249447567698226L;

    public ActivityResponse() {

    }

    @SerializedName("attributes")
    public StatusInfo statusInfo;

    @SerializedName("responseList")
    public ActivityResponseList responseList;

    /**
     * Reads statusInfo before responseList, the same order writeToParcel writes them; a child that
     * was null when written reads back as null.
     */
    public ActivityResponse(Parcel in) {
        this.statusInfo = (StatusInfo) in.readValue(StatusInfo.class.getClassLoader());
        this.responseList = (ActivityResponseList) in.readValue(ActivityResponseList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(statusInfo);
        parcel.writeValue(responseList);
    }

    public static final Parcelable.Creator<ActivityResponse> CREATOR = new Parcelable.Creator<ActivityResponse>() {
        @Override
        public ActivityResponse createFromParcel(Parcel in) {
            return new ActivityResponse(in);
        }

        @Override
        public ActivityResponse[] newArray(int size) {
            return new ActivityResponse[size];
        }
    };
}
