/*
 * Top-level response that Gson fills with a StatusInfo, a list and an empty BlankPayload, and that
 * can be parceled. writeToParcel stores attributes, then the list, then responseDataTO, and the
 * Parcel constructor must read them in exactly that order.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseWrapper implements Parcelable
{
    @SerializedName("responseList")
    public List<TeacherInfo> responseList = null;
    @SerializedName("attributes")
    public StatusInfo attributes;
    @SerializedName("responseDataTO")
    public BlankPayload responseDataTO;
    public ResponseWrapper(Parcel in) {
        // For a nested Parcelable, readValue reads the class name that writeValue stored and calls
        // that class's CREATOR, found through the given loader.
        this.attributes = ((StatusInfo) in.readValue((StatusInfo.class.getClassLoader())));
        // the field may still be null here, so let the parcel create the list
        this.responseList = in.readArrayList((TeacherInfo.class.getClassLoader()));
        this.responseDataTO = ((BlankPayload) in.readValue((BlankPayload.class.getClassLoader())));
    }

    public ResponseWrapper() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        // writeList writes the size and then each element with writeValue; a null list is written
        // as a marker that readArrayList turns back into null.
        dest.writeList(responseList);
        dest.writeValue(responseDataTO);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseWrapper> CREATOR =new Creator<ResponseWrapper>() {
        @Override
        public ResponseWrapper createFromParcel(Parcel in) {
            return new ResponseWrapper(in);
        }

        @Override
        public ResponseWrapper[] newArray(int size) {
            return new ResponseWrapper[size];
        }
    };


}
