/*
 * Carries a status and its description from a server response, filled by Gson from the "status"
 * and "status_desc" keys and passed only as a Parcelable. Both fields are Strings written status
 * first, so a swapped read order would raise no error and silently exchange them.
 */
package app.quiz.metric.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusInfo implements Parcelable {
   public static final Creator<StatusInfo> CREATOR = new Creator<StatusInfo>() {
      @Override
      public StatusInfo createFromParcel(Parcel in) {
         return new StatusInfo(in);
      }

      @Override
      public StatusInfo[] newArray(int size) {
         return new StatusInfo[size];
      }
   };
   @SerializedName("status")
   public String status;
   @SerializedName("status_desc")
   public String statusDesc;

   public StatusInfo() {
   }

   public StatusInfo(Parcel in) {
      status = ((String) in.readValue((String.class.getClassLoader())));
      statusDesc = ((String) in.readValue((String.class.getClassLoader())));
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(status);
      dest.writeValue(statusDesc);
   }
}
