/*
 * Holds the status code and description for a call. Gson reads it from JSON, and it is sent
 * through a Parcel as two nullable strings. Reading and writing use the same order, status then
 * description, and that shared order is the only link between the two methods.
 */
package app.model.coins.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OperationStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;


    public final static Parcelable.Creator<OperationStatus> CREATOR = new Creator<OperationStatus>()
    {
        @Override
        public OperationStatus createFromParcel(Parcel parcel)
        {
            return new OperationStatus(parcel);
        }

        @Override
        public OperationStatus[] newArray(int i)
        {
            return new OperationStatus[i];
        }
    };

    public OperationStatus(Parcel in)
    {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public OperationStatus()
    {
    }

    @Override
    public int describeContents()
    {

        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i)
    {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }
}
