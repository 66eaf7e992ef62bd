/*
 * The top-level discount reply. Gson maps "attributes" to a ResultStatus and "responseList" to a
 * ProductDiscount, and the whole tree can be parcelled because each nested type is Parcelable.
 */
package app.discount;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountResponse implements Parcelable
{

    @com.google.gson.annotations.SerializedName("attributes")
    public ResultStatus attributes;
    @com.google.gson.annotations.SerializedName("responseList")
    public ProductDiscount responseList;

    public DiscountResponse(){}

    /**
     * Each readValue resolves the nested class with the given loader and builds it through its
     * CREATOR, in the order writeToParcel uses.
     */
    public DiscountResponse(Parcel in) {
        this.attributes = ((ResultStatus) in.readValue((ResultStatus.class.getClassLoader())));
        this.responseList = ((ProductDiscount) in.readValue((ProductDiscount.class.getClassLoader())));
    }

    public static final Parcelable.Creator<DiscountResponse> CREATOR = new Parcelable.Creator<DiscountResponse>() {
        @Override
        public DiscountResponse createFromParcel(Parcel in) {
            return new DiscountResponse(in);
        }

        @Override
        public DiscountResponse[] newArray(int size) {
            return new DiscountResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue parcels each nested object with its class name, so the reader can rebuild it.
        dest.writeValue(attributes);
        dest.writeValue(responseList);

    }
}
