/*
 * Pairs a SubmissionStatus with the list of StudentResponse entries sent under responseList, as
 * one object mapped by Gson and parcelled whole. writeToParcel writes the status with writeValue
 * and then the list with writeList, and the Parcel constructor reads them back in that order.
 */
package app.model.assessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseWrapper implements Serializable,Parcelable
{
    @SerializedName("attributes")
    public SubmissionStatus attributes;
    @SerializedName("responseList")
    public List<StudentResponse> responseList = null;
    public final static long serialVersionUID = -1573163626091278554L;

    public ResponseWrapper(Parcel in) {
        attributes = (SubmissionStatus)in.readValue(SubmissionStatus.class.getClassLoader());
        // readList fills the given list, so it must exist first
        responseList = new ArrayList<>();
        // The StudentResponse class loader lets readList resolve the element class recorded in the
        // parcel.
        in.readList(responseList, StudentResponse.class.getClassLoader());
    }

    public ResponseWrapper(){

    }


    public static final Creator<ResponseWrapper> CREATOR = new Creator<ResponseWrapper>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public ResponseWrapper createFromParcel(Parcel in) {
            return new ResponseWrapper(in);
        }

        public ResponseWrapper[] newArray(int size) {
            return (new ResponseWrapper[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
