/*
 * Wraps a single untyped value taken from the "responseList1" key and sends it through a Parcel
 * with writeValue and readValue. The field is an Object, so after a round trip its class is
 * whatever Parcel rebuilds from the stored type tag. That is not necessarily the class Gson
 * produced.
 */
package app.model.institution;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseDetail implements Serializable, Parcelable
{
    @SerializedName("responseList1")
    public Object payload;
    /**
     * serialVersionUID
     */
    public final static long serialVersionUID = 2900966968805505899L;

    public final static Parcelable.Creator<ResponseDetail> CREATOR = new Creator<ResponseDetail>()
    {
        @Override
        public ResponseDetail createFromParcel(Parcel parcel)
        {
            return new ResponseDetail(parcel);
        }

        @Override
        public ResponseDetail[] newArray(int i)
        {
            return new ResponseDetail[i];
        }
    };

    public ResponseDetail(Parcel in)
    {
        payload = in.readValue(Object.class.getClassLoader());
    }

    /**
     * Leaves payload null until Gson or a caller sets it.
     */
    public ResponseDetail()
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
        dest.writeValue(payload);
    }
}
