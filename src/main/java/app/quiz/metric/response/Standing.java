/*
 * Describes one player's standing (image, percentage, user id and name), decoded by Gson and
 * passed only as a Parcelable, since it does not implement Serializable. writeValue and readValue
 * handle each field by its runtime type, so the boxed Integers and the String may come back null.
 */
package app.quiz.metric.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** 得分情况 */
public class Standing implements Parcelable {
   public static final Creator<Standing> CREATOR = new Creator<Standing>() {
      @Override
      public Standing createFromParcel(Parcel in) {
         return new Standing(in);
      }

      @Override
      public Standing[] newArray(int size) {
         return new Standing[size];
      }
   };
   @SerializedName("image_url")
   public Object imageUrl;
   @SerializedName("percentage")
   public Integer percentage;
   @SerializedName("user_id")
   public Integer userId;
   @SerializedName("name")
   public String playerName;

   public Standing() {
   }

   /**
    * Reads fields in write order: image, percentage, user id, name.
    */
   public Standing(Parcel in) {
      imageUrl = in.readValue((Object.class.getClassLoader()));
      percentage = ((Integer) in.readValue((Integer.class.getClassLoader())));
      userId = ((Integer) in.readValue((Integer.class.getClassLoader())));
      playerName = ((String) in.readValue((String.class.getClassLoader())));
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(imageUrl);
      dest.writeValue(percentage);
      dest.writeValue(userId);
      dest.writeValue(playerName);
   }
}
