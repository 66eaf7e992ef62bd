/*
 * Collects one JSON reply about an institution: a StatusInfo, a list of TeacherProfile entries, an
 * untyped value under "responseList1" and a ResponseDetail under "responseDataTO". The parcel
 * layout is status, list, untyped value, then detail. The Parcel constructor reads the values back
 * in that same order.
 */
package app.model.institution;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstitutionResponse implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public StatusInfo attributes;
    @SerializedName("responseList")
    public List<TeacherProfile> responseList = null;
    @SerializedName("responseList1")
    public Object extraResponse;
    @SerializedName("responseDataTO")
    public ResponseDetail responseData;
    /**
     * serialVersionUID
     */
    public final static long serialVersionUID = 7423266436687208495L;

    public final static Parcelable.Creator<InstitutionResponse> CREATOR = new Creator<InstitutionResponse>()
    {
        @Override
        public InstitutionResponse createFromParcel(Parcel parcel)
        {
            return new InstitutionResponse(parcel);
        }

        @Override
        public InstitutionResponse[] newArray(int i)
        {
            return new InstitutionResponse[i];
        }
    };

    public InstitutionResponse(Parcel in)
    {
        attributes = (StatusInfo) in.readValue(StatusInfo.class.getClassLoader());
        // readList fills the given list, so it has to exist first
        responseList = new ArrayList<>();
        // As with any writeList output, a list that was null when written comes back empty.
        in.readList(responseList, TeacherProfile.class.getClassLoader());
        // The untyped value is rebuilt from the type tag that writeValue stored, so its class may
        // differ from the one Gson created.
        extraResponse = in.readValue(Object.class.getClassLoader());
        responseData = (ResponseDetail) in.readValue(ResponseDetail.class.getClassLoader());
    }

    public InstitutionResponse()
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
        dest.writeValue(attributes);
        dest.writeList(responseList);
        dest.writeValue(extraResponse);
        dest.writeValue(responseData);
    }
}
