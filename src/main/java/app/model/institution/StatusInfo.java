/*
 * Holds the status code, description and numeric institution id of a call. Gson reads it from
 * JSON, and it is passed on as either Serializable or Parcelable. The parcel order is description,
 * institution id, then status; only the constructor and writeToParcel need to agree on it, and
 * they do.
 */
package app.model.institution;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class denotes status of call
 */
public class StatusInfo implements Serializable, Parcelable
{
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("status")
    public String status;
    @SerializedName("institutionId")
    public int institutionId;
    /**
     * serialVersionUID
     */
    public final static long serialVersionUID = -3162317471947021195L;

    public final static Parcelable.Creator<StatusInfo> CREATOR = new Creator<StatusInfo>()
    {
        @Override
        public StatusInfo createFromParcel(Parcel parcel)
        {
            return new StatusInfo(parcel);
        }

        @Override
        public StatusInfo[] newArray(int i)
        {
            return new StatusInfo[i];
        }
    };

    public StatusInfo(Parcel in)
    {
        statusDesc = (String) in.readValue(String.class.getClassLoader());
        // writeValue boxes the id to an Integer, and this line unboxes it. A missing JSON id is
        // already 0 in the int field, so the written value is never null.
        institutionId = (Integer) in.readValue(int.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
    }

    public StatusInfo()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(statusDesc);
        dest.writeValue(institutionId);
        dest.writeValue(status);
    }
}
