/*
 * Describes one content group in a product response: its image, id, type and name plus the
 * products it contains, with Gson mapping keys to fields and Parcelable carrying the group between
 * components. Products travel as a nested list of ProductData.
 */
package app.api.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContentData implements Parcelable
{

    @SerializedName("Content_Image_Path")
    public String contentImagePath;
    @SerializedName("product_data")
    public List<ProductData> productData = null;
    @SerializedName("Content_Master_ID")
    public Integer contentMasterId;
    @SerializedName("Content_Type")
    public String contentType;
    @SerializedName("Content_Master_Name")
    public String contentMasterName;
    public final static Creator<ContentData> CREATOR = new Creator<ContentData>() {


        public ContentData createFromParcel(Parcel in) {
            return new ContentData(in);
        }

        public ContentData[] newArray(int size) {
            return (new ContentData[size]);
        }

    }
            ;

    /**
     * Reads in the order writeToParcel writes: image path, product list, id, type, name.
     * productData gets a new list so readList has a target, and a list written as null arrives
     * empty.
     */
    public ContentData(Parcel in) {
        this.contentImagePath = ((String) in.readValue((String.class.getClassLoader())));
        this.productData = new ArrayList<>();
        in.readList(this.productData, (ProductData.class.getClassLoader()));
        this.contentMasterId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.contentType = ((String) in.readValue((String.class.getClassLoader())));
        this.contentMasterName = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ContentData() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contentImagePath);
        // writeList stores each ProductData with its class name, which the constructor resolves
        // using ProductData's class loader.
        dest.writeList(productData);
        dest.writeValue(contentMasterId);
        dest.writeValue(contentType);
        dest.writeValue(contentMasterName);
    }

    public int describeContents() {
        return 0;
    }

}
