/*
 * Describes one product offer from a product response, covering price, discount, delivery charges,
 * tax values, dates and activity details, filled by Gson from the annotated keys and carried
 * between components as a Parcelable. The Parcel constructor and writeToParcel list the seventeen
 * fields in the same order, and that order alone ties each stored value to its field.
 */
package app.api.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductData implements Parcelable
{

    /**
     * Double so Gson accepts fractional JSON amounts such as 49.5; a missing key or JSON null
     * leaves it null rather than 0.
     */
    @SerializedName("Delivery_Charges")
    public Double deliveryCharges;
    @SerializedName("Activity_ID")
    public Integer activityId;
    @SerializedName("End_Date")
    public String endDate;
    @SerializedName("Product_Desc")
    public String productDesc;
    /**
     * Tax values are Integer, so Gson reads them from whole JSON numbers, unlike the Double money
     * fields.
     */
    @SerializedName("SGST_Value")
    public Integer sgstValue;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a string becomes
     * String, a number such as 30 becomes Double 30.0, an object becomes a Map and null stays
     * null; callers must check the type before casting, and the same holds for periodDuration and
     * periodType.
     */
    @SerializedName("Product_Image_Path")
    public Object productImagePath;
    @SerializedName("Period_Duration")
    public Object periodDuration;
    /**
     * Dates stay as the raw JSON strings; nothing here parses them.
     */
    @SerializedName("Start_Date")
    public String startDate;
    @SerializedName("Dashboard_ID")
    public Integer dashboardId;
    @SerializedName("Discount")
    public Double discount;
    @SerializedName("Product_Price")
    public Double productPrice;
    @SerializedName("Delivery_Charges_Waived_Flag")
    public String deliveryChargesWaivedFlag;
    @SerializedName("Period_Type")
    public Object periodType;
    @SerializedName("CGST_Value")
    public Integer cgstValue;
    @SerializedName("Product_CODE")
    public String productCode;
    @SerializedName("GST_Value")
    public Integer gstValue;
    @SerializedName("Activity_Type")
    public String activityType;
    public final static Creator<ProductData> CREATOR = new Creator<ProductData>() {


        public ProductData createFromParcel(Parcel in) {
            return new ProductData(in);
        }

        public ProductData[] newArray(int size) {
            return (new ProductData[size]);
        }

    }
            ;

    /**
     * The Object fields are read without a cast, so whatever writeValue stored, such as a String,
     * Double or Map, comes back as that type.
     */
    public ProductData(Parcel in) {
        this.deliveryCharges = ((Double) in.readValue((Double.class.getClassLoader())));
        this.activityId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.endDate = ((String) in.readValue((String.class.getClassLoader())));
        this.productDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.sgstValue = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.productImagePath = in.readValue((Object.class.getClassLoader()));
        this.periodDuration = in.readValue((Object.class.getClassLoader()));
        this.startDate = ((String) in.readValue((String.class.getClassLoader())));
        this.dashboardId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.discount = ((Double) in.readValue((Double.class.getClassLoader())));
        this.productPrice = ((Double) in.readValue((Double.class.getClassLoader())));
        this.deliveryChargesWaivedFlag = ((String) in.readValue((String.class.getClassLoader())));
        this.periodType = in.readValue((Object.class.getClassLoader()));
        this.cgstValue = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.productCode = ((String) in.readValue((String.class.getClassLoader())));
        this.gstValue = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.activityType = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ProductData() {
    }

    /**
     * Field order must match the constructor; adding a new field at the end of both methods keeps
     * existing pairs aligned.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deliveryCharges);
        dest.writeValue(activityId);
        dest.writeValue(endDate);
        dest.writeValue(productDesc);
        dest.writeValue(sgstValue);
        dest.writeValue(productImagePath);
        dest.writeValue(periodDuration);
        dest.writeValue(startDate);
        dest.writeValue(dashboardId);
        dest.writeValue(discount);
        dest.writeValue(productPrice);
        dest.writeValue(deliveryChargesWaivedFlag);
        dest.writeValue(periodType);
        dest.writeValue(cgstValue);
        dest.writeValue(productCode);
        dest.writeValue(gstValue);
        dest.writeValue(activityType);
    }

    public int describeContents() {
        return 0;
    }

}
