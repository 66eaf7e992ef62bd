/*
 * Describes one payment entry decoded by Gson: its amount, the month it covers as both an id and a
 * nested MonthYear, the payment date and several numeric identifiers. When parcelled, the nine
 * fields are written as self-describing values in a fixed order and the Parcel constructor reads
 * them back in that same order. monthDetails goes through MonthYear's own writeToParcel and
 * CREATOR.
 */
package app.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentRecord implements Serializable, Parcelable {

    public static final long serialVersionUID = -6302233059252726286L;

    public PaymentRecord() {

    }

    /**
     * This key mixes capitals and underscores, and Gson fills the field only when the server's
     * JSON spells it exactly this way.
     */
    @SerializedName("Activity_Description")
    public String activityDescription;

    /**
     * A primitive int, so a missing key leaves 0 rather than null, and an amount of 0 cannot be
     * told apart from an absent one.
     */
    @SerializedName("amount")
    public int amount;

    @SerializedName("month_dtls")
    public MonthYear monthDetails;

    @SerializedName("month_id")
    public int monthId;

    @SerializedName("paid_on")
    public String paidOn;

    @SerializedName("institution_user_id")
    public int institutionUserId;

    @SerializedName("institution_id")
    public int institutionId;

    @SerializedName("id")
    public int recordId;

    @SerializedName("transaction_id")
    public int transactionId;

    /**
     * The order is paidOn, monthId, institutionUserId, institutionId, amount, monthDetails,
     * activityDescription, recordId, transactionId; moving a field on one side only puts every
     * later read onto the wrong value.
     */
    public PaymentRecord(Parcel in) {
        this.paidOn = (String) in.readValue(String.class.getClassLoader());
        this.monthId = (int) in.readValue(int.class.getClassLoader());
        this.institutionUserId = (int) in.readValue(int.class.getClassLoader());
        this.institutionId = (int) in.readValue(int.class.getClassLoader());
        this.amount = (int) in.readValue(int.class.getClassLoader());
        this.monthDetails = (MonthYear) in.readValue(MonthYear.class.getClassLoader());
        this.activityDescription = (String) in.readValue(String.class.getClassLoader());
        this.recordId = (int) in.readValue(int.class.getClassLoader());
        this.transactionId = (int) in.readValue(int.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(paidOn);
        parcel.writeValue(monthId);
        parcel.writeValue(institutionUserId);
        parcel.writeValue(institutionId);
        parcel.writeValue(amount);
        parcel.writeValue(monthDetails);
        parcel.writeValue(activityDescription);
        parcel.writeValue(recordId);
        parcel.writeValue(transactionId);
    }

    public static final Parcelable.Creator<PaymentRecord> CREATOR = new Parcelable.Creator<PaymentRecord>() {
        @Override
        public PaymentRecord createFromParcel(Parcel in) {
            return new PaymentRecord(in);
        }

        @Override
        public PaymentRecord[] newArray(int size) {
            return new PaymentRecord[size];
        }
    };
}
