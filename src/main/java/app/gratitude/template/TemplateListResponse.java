/*
 * Wraps a TemplateStatus and a list of TemplateInfo entries decoded by Gson from the "attributes"
 * and "responseList" keys. In the parcel the status is written first and the list second. The
 * Parcel constructor reads them in the same order and rebuilds each element through TemplateInfo's
 * CREATOR.
 */
package app.gratitude.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TemplateListResponse implements Parcelable {
    @SerializedName("attributes")
    public TemplateStatus attributes;

    @SerializedName("responseList")
    public List<TemplateInfo> responseList = null;


    public TemplateListResponse() {
    }


    public TemplateListResponse(Parcel in) {
        attributes = (TemplateStatus) in.readValue(TemplateStatus.class.getClassLoader());
        // readList fills the given list, so it must not be null
        responseList = new ArrayList<>();
        // The TemplateInfo class loader lets readList find the creator for each element it
        // appends.
        in.readList(responseList, TemplateInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        // writeList writes the element count and then each element with its type tag, which
        // readList needs to rebuild each entry.
        dest.writeList(responseList);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TemplateListResponse> CREATOR = new Parcelable.Creator<TemplateListResponse>() {
        @Override
        public TemplateListResponse createFromParcel(Parcel in) {
            return new TemplateListResponse(in);
        }

        @Override
        public TemplateListResponse[] newArray(int size) {
            return new TemplateListResponse[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
