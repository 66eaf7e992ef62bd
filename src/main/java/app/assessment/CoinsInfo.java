/*
 * Holds a coin result for one user and one content or assessment item. Gson fills it from JSON
 * through the serialized names, and it moves between Android components as a Parcelable. The
 * Parcel constructor reads the four fields in the same order writeToParcel writes them, because a
 * parcel carries values by position only.
 */
package app.assessment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CoinsInfo implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("coins")
    public Integer coins;
    @SerializedName("user_id")
    public Integer userId;
    @SerializedName("content_or_assessment_id")
    public int contentOrAssessmentId;


    public final static Creator<CoinsInfo> CREATOR = new Creator<CoinsInfo>()
    {

        public CoinsInfo createFromParcel(Parcel in)
        {
            return new CoinsInfo(in);
        }

        public CoinsInfo[] newArray(int size)
        {
            return (new CoinsInfo[size]);
        }

    };

    public CoinsInfo(Parcel in)
    {
        status = (String) in.readValue(String.class.getClassLoader());
        coins = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        // The cast unboxes into a primitive, so it needs a non-null value. writeToParcel always
        // boxes the int, so parcels written by this class meet that need.
        contentOrAssessmentId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public CoinsInfo()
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
        dest.writeValue(status);
        dest.writeValue(coins);
        dest.writeValue(userId);
        dest.writeValue(contentOrAssessmentId);
    }
}
