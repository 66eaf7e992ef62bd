/*
 * Wraps the single DiscountInfo found under the "ProductDiscountDtls" key, linking
 * DiscountResponse to the discount figures; parcelling is delegated to DiscountInfo.
 */
package app.discount;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductDiscount implements Parcelable
{
    @com.google.gson.annotations.SerializedName("ProductDiscountDtls")
    public DiscountInfo productDiscount;

    public ProductDiscount(){}

    /**
     * A null productDiscount written by writeValue comes back here as null.
     */
    public ProductDiscount(Parcel in) {
        this.productDiscount = ((DiscountInfo) in.readValue((DiscountInfo.class.getClassLoader())));
    }

    public static final Parcelable.Creator<ProductDiscount> CREATOR = new Parcelable.Creator<ProductDiscount>() {
        @Override
        public ProductDiscount createFromParcel(Parcel in) {
            return new ProductDiscount(in);
        }

        @Override
        public ProductDiscount[] newArray(int size) {
            return new ProductDiscount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written is the nested DiscountInfo, which writes its own fields.
        dest.writeValue(productDiscount);
    }
}
