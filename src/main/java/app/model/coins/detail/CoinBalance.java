/*
 * Carries a user's coin figures from a JSON reply: the status, total earned, previous, current and
 * updated counts. All six fields are objects, so a value missing from the JSON stays null, and
 * writeValue keeps that null through a parcel round trip. The constructor reads in exactly the
 * order writeToParcel writes, so a new field must go in at the same position in both.
 */
package app.model.coins.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CoinBalance implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("user_id")
    public Integer userId;
    @SerializedName("total_earned_coins")
    public Integer totalEarnedCoins;
    @SerializedName("previous_coins")
    public Integer previousCoins;
    @SerializedName("coins")
    public Integer coins;
    @SerializedName("updated_coins")
    public Integer updatedCoins;

    public final static Parcelable.Creator<CoinBalance> CREATOR = new Creator<CoinBalance>()
    {
        @Override
        public CoinBalance createFromParcel(Parcel parcel)
        {
            return new CoinBalance(parcel);
        }

        @Override
        public CoinBalance[] newArray(int i)
        {
            return new CoinBalance[i];
        }
    };

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel. Reading from a parcel with any
     * other layout gives wrong values, or a ClassCastException on the casts.
     */
    public CoinBalance(Parcel in)
    {
        status = (String) in.readValue(String.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        totalEarnedCoins = (Integer) in.readValue(Integer.class.getClassLoader());
        previousCoins = (Integer) in.readValue(Integer.class.getClassLoader());
        coins = (Integer) in.readValue(Integer.class.getClassLoader());
        updatedCoins = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public CoinBalance()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i)
    {
        dest.writeValue(status);
        dest.writeValue(userId);
        dest.writeValue(totalEarnedCoins);
        dest.writeValue(previousCoins);
        dest.writeValue(coins);
        dest.writeValue(updatedCoins);
    }
}
