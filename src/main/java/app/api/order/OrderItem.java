/*
 * Holds one order record from a JSON response, with Gson filling each public field from the key in
 * its annotation, and lets the record move between Android components as a Parcelable or through
 * Java serialization. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, so the two lists must change together. Every field is a boxed or
 * reference type, so an absent JSON key leaves null, and that null survives a parcel round trip.
 */
package app.api.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItem implements Serializable, Parcelable
{

    @SerializedName("Product_Image_Path")
    public String productImagePath;
    @SerializedName("Street_Address")
    public String streetAddress;
    /**
     * Gson fills this Integer from a whole JSON number, while amounts such as productAmount, sgst
     * and cgst are Strings, so arithmetic across them needs parsing first.
     */
    @SerializedName("Tax_Value")
    public Integer taxValue;
    @SerializedName("Payment_Mode")
    public String paymentMode;
    @SerializedName("Bank_Transaction_ID")
    public String bankTransactionId;
    @SerializedName("Delivery_Status")
    public String deliveryStatus;
    @SerializedName("Payment_Transaction_ID")
    public String paymentTransactionId;
    @SerializedName("Invoice_Image")
    public String invoiceImage;
    @SerializedName("Product_Details")
    public String productDetails;
    @SerializedName("Product_Amount")
    public String productAmount;
    @SerializedName("Delivery_Id")
    public String deliveryId;
    @SerializedName("Product_Desc")
    public String productDesc;
    @SerializedName("Product_CODE")
    public String productCode;
    @SerializedName("Full_Name")
    public String fullName;
    @SerializedName("SGST")
    public String sgst;
    @SerializedName("State")
    public String state;
    @SerializedName("Delivery_Remarks")
    public String deliveryRemarks;
    @SerializedName("CGST")
    public String cgst;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("Pincode")
    public String pincode;
    @SerializedName("Transaction_Amount")
    public Integer transactionAmount;
    @SerializedName("deliveryCharges")
    public String deliveryCharges;
    @SerializedName("deliveryChargesWaived")
    public String deliveryChargesWaived;
    @SerializedName("Transaction_Status")
    public String transactionStatus;
    /**
     * Pins the Java serialization version; if writer and reader of a stream disagree on this
     * number, deserialization throws InvalidClassException.
     */
    public final static long serialVersionUID = -8985609031221549868L;
    /**
     * Android looks up this public static field by name when unparceling, including through
     * readValue or readList in OrderResponse.
     */
    public final static Creator<OrderItem> CREATOR = new Creator<OrderItem>() {


        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        // Returns an array of nulls of the requested length, used when a Parcel holds an array of
        // these records.
        public OrderItem[] newArray(int size) {
            return (new OrderItem[size]);
        }

    }
            ;

    /**
     * Rebuilds a record from a Parcel written by writeToParcel; each readValue consumes the type
     * tag writeValue stored, so null fields return as null, while reading out of order would put
     * values in the wrong field or throw ClassCastException, e.g. taxValue receiving a String.
     */
    public OrderItem(Parcel in) {
        this.productImagePath = ((String) in.readValue((Object.class.getClassLoader())));
        this.streetAddress = ((String) in.readValue((String.class.getClassLoader())));
        this.taxValue = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.paymentMode = ((String) in.readValue((String.class.getClassLoader())));
        this.bankTransactionId = ((String) in.readValue((String.class.getClassLoader())));
        this.deliveryStatus = ((String) in.readValue((String.class.getClassLoader())));
        this.paymentTransactionId = ((String) in.readValue((String.class.getClassLoader())));
        this.invoiceImage = ((String) in.readValue((String.class.getClassLoader())));
        this.productDetails = ((String) in.readValue((String.class.getClassLoader())));
        this.productAmount = ((String) in.readValue((String.class.getClassLoader())));
        this.deliveryId = ((String) in.readValue((String.class.getClassLoader())));
        this.productDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.productCode = ((String) in.readValue((String.class.getClassLoader())));
        this.fullName = ((String) in.readValue((String.class.getClassLoader())));
        this.sgst = ((String) in.readValue((String.class.getClassLoader())));
        this.state = ((String) in.readValue((String.class.getClassLoader())));
        this.deliveryRemarks = ((String) in.readValue((String.class.getClassLoader())));
        this.cgst = ((String) in.readValue((String.class.getClassLoader())));
        this.orderId = ((String) in.readValue((String.class.getClassLoader())));
        this.pincode = ((String) in.readValue((String.class.getClassLoader())));
        this.transactionAmount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.deliveryCharges = ((String) in.readValue((String.class.getClassLoader())));
        this.deliveryChargesWaived = ((String) in.readValue((String.class.getClassLoader())));
        this.transactionStatus = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Gson calls this when it builds a record, leaving fields null until it assigns matching keys.
     */
    public OrderItem() {
    }

    /**
     * Writes fields in the order the constructor reads them; a new field must go at the same
     * position in both methods.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productImagePath);
        dest.writeValue(streetAddress);
        dest.writeValue(taxValue);
        dest.writeValue(paymentMode);
        dest.writeValue(bankTransactionId);
        dest.writeValue(deliveryStatus);
        dest.writeValue(paymentTransactionId);
        dest.writeValue(invoiceImage);
        dest.writeValue(productDetails);
        dest.writeValue(productAmount);
        dest.writeValue(deliveryId);
        dest.writeValue(productDesc);
        dest.writeValue(productCode);
        dest.writeValue(fullName);
        dest.writeValue(sgst);
        dest.writeValue(state);
        dest.writeValue(deliveryRemarks);
        dest.writeValue(cgst);
        dest.writeValue(orderId);
        dest.writeValue(pincode);
        dest.writeValue(transactionAmount);
        dest.writeValue(deliveryCharges);
        dest.writeValue(deliveryChargesWaived);
        dest.writeValue(transactionStatus);
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

}
