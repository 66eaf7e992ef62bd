/*
 * Wraps a ranking reply: a StatusInfo under "attributes" and a list of Standing entries under
 * "responseList", decoded by Gson and passed only as a Parcelable. The status object is written
 * first and the list second, and each element carries its class name so readList can find
 * Standing's CREATOR through the given loader.
 */
package app.quiz.metric.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubmitResult implements Parcelable {
   public static final Creator<SubmitResult> CREATOR = new Creator<SubmitResult>() {
      @Override
      public SubmitResult createFromParcel(Parcel in) {
         return new SubmitResult(in);
      }

      @Override
      public SubmitResult[] newArray(int size) {
         return new SubmitResult[size];
      }
   };
   @SerializedName("attributes")
   public StatusInfo attributes;
   @SerializedName("responseList")
   public List<Standing> responseList = null;

   public SubmitResult() {
   }

   public SubmitResult(Parcel in) {
      attributes = ((StatusInfo) in.readValue((StatusInfo.class.getClassLoader())));
      // A list that was null when written comes back here as an empty list, since readList adds
      // nothing for the negative length writeList stores.
      this.responseList = new ArrayList<>();
      in.readList(this.responseList, (Standing.class.getClassLoader()));
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(attributes);
      dest.writeList(responseList);
   }
}
