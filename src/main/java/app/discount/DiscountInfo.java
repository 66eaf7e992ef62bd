/*
 * Holds one product's discount figures. Gson fills it from JSON through the SerializedName keys,
 * and it moves between Android components as a Parcelable whose constructor reads the fields in
 * the same order writeToParcel writes them.
 */
package app.discount;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountInfo implements Parcelable
{

    @com.google.gson.annotations.SerializedName("discount")
    public Integer discount;
    @com.google.gson.annotations.SerializedName("timeleft")
    public Integer timeleft;
    @com.google.gson.annotations.SerializedName("is_eligible")
    public String isEligible;
    @com.google.gson.annotations.SerializedName("price")
    public Integer price;

    /**
     * Reads discount, timeleft, isEligible and price in write order; reordering either side
     * mismatches every later field.
     */
    public DiscountInfo(Parcel in) {

        this.discount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.timeleft = ((Integer) in.readValue((String.class.getClassLoader())));
        this.isEligible = ((String) in.readValue((String.class.getClassLoader())));
        this.price = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public DiscountInfo() {
    }

    public static final Parcelable.Creator<DiscountInfo> CREATOR = new Parcelable.Creator<DiscountInfo>() {
        @Override
        public DiscountInfo createFromParcel(Parcel in) {
            return new DiscountInfo(in);
        }

        @Override
        public DiscountInfo[] newArray(int size) {
            return new DiscountInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null Integer or String field round-trips
        // as null.
        dest.writeValue(discount);
        dest.writeValue(timeleft);
        dest.writeValue(isEligible);
        dest.writeValue(price);
    }
}
