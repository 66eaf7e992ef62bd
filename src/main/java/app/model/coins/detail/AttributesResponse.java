/*
 * Wraps an operation status under "attributes" and a coin balance under "responseList" from one
 * JSON reply, and passes both through a Parcel. Each nested object is written with writeValue,
 * which records its type so that readValue can rebuild it through that class's own CREATOR, using
 * the supplied class loader.
 */
package app.model.coins.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AttributesResponse implements Parcelable
{

    @SerializedName("attributes")
    public OperationStatus attributes;
    @SerializedName("responseList")
    public CoinBalance responseList;

    public final static Parcelable.Creator<AttributesResponse> CREATOR = new Creator<AttributesResponse>()
    {
        @Override
        public AttributesResponse createFromParcel(Parcel parcel)
        {
            return new AttributesResponse(parcel);
        }

        @Override
        public AttributesResponse[] newArray(int i)
        {
            return new AttributesResponse[i];
        }
    };

    public AttributesResponse(Parcel in)
    {
        // A field that was null when written comes back as null here rather than failing, since
        // writeValue stores a null tag for it.
        attributes = (OperationStatus) in.readValue(OperationStatus.class.getClassLoader());
        responseList = (CoinBalance) in.readValue(CoinBalance.class.getClassLoader());
    }

    public AttributesResponse()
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
        // attributes before responseList, matching the constructor.
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
