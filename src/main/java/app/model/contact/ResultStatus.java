/*
 * Holds a status code and its description from a JSON reply and moves them through a Parcel. The
 * fields are declared with the description first, but both the constructor and writeToParcel use
 * status then description. Only that shared parcel order matters, not the declaration order.
 */
package app.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResultStatus implements Parcelable
{
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("status")
    public String status;

    public final static Parcelable.Creator<ResultStatus> CREATOR = new Creator<ResultStatus>()
    {
        @Override
        public ResultStatus createFromParcel(Parcel parcel)
        {
            return new ResultStatus(parcel);
        }

        @Override
        public ResultStatus[] newArray(int i)
        {
            return new ResultStatus[i];
        }
    };

    public ResultStatus(Parcel in)
    {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Used where the object is built empty and its fields are set afterwards, as Gson does.
     */
    public ResultStatus()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i)
    {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }
}
