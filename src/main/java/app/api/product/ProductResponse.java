/*
 * Wraps a product response: the status block plus a list of content groups, each holding its
 * products, filled by Gson and passed between components as one Parcelable.
 */
package app.api.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductResponse implements Parcelable
{

    @SerializedName("attributes")
    public ApiStatus attributes;
    @SerializedName("responseList")
    public List<ContentData> responseList = null;
    public final static Creator<ProductResponse> CREATOR = new Creator<ProductResponse>() {


        public ProductResponse createFromParcel(Parcel in) {
            return new ProductResponse(in);
        }

        public ProductResponse[] newArray(int size) {
            return (new ProductResponse[size]);
        }

    }
            ;

    /**
     * Reads attributes before the list, matching writeToParcel; the new ArrayList receives
     * ContentData items, and a list written as null comes back empty.
     */
    public ProductResponse(Parcel in) {
        this.attributes = ((ApiStatus) in.readValue((ApiStatus.class.getClassLoader())));
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, (ContentData.class.getClassLoader()));
    }

    public ProductResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
