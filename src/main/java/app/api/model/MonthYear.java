/*
 * Holds a month name and a numeric year, decoded by Gson from the capitalised keys Month and Year,
 * and parcelled as part of a PaymentRecord.
 */
package app.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonthYear implements Serializable, Parcelable {

    public static final long serialVersionUID = -6872548560987008619L;

    public MonthYear() {

    }

    @SerializedName("Month")
    public String month;

    @SerializedName("Year")
    public int year;

    /**
     * Reads year first, the reverse of the field declarations, because writeToParcel writes year
     * before month; writeValue boxed the int and this cast unboxes it.
     */
    public MonthYear(Parcel in) {
        this.year = (int) in.readValue(int.class.getClassLoader());
        this.month = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(year);
        parcel.writeValue(month);
    }

    public static final Parcelable.Creator<MonthYear> CREATOR = new Parcelable.Creator<MonthYear>() {
        @Override
        public MonthYear createFromParcel(Parcel in) {
            return new MonthYear(in);
        }

        @Override
        public MonthYear[] newArray(int size) {
            return new MonthYear[size];
        }
    };
}
