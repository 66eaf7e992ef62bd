/*
 * Carries the server's reply after answers are uploaded: status, final score and status
 * description, read from JSON by Gson and movable by Java serialization or a Parcel. Fields go
 * into the Parcel as status, score, description and must come back in that order.
 */
package app.quiz.answer.submit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传题目答案情况之后，服务器返回的状态信息
 */
public class ResultStatus implements Serializable, Parcelable {
   public static final long serialVersionUID = -5822135301440556450L;
   public static final Creator<ResultStatus> CREATOR = new Creator<ResultStatus>() {
      @Override
      public ResultStatus createFromParcel(Parcel in) {
         return new ResultStatus(in);
      }

      @Override
      public ResultStatus[] newArray(int size) {
         return new ResultStatus[size];
      }
   };
   @SerializedName("status")
   public String status;
   @SerializedName("finalScore")
   public long finalScore;
   @SerializedName("status_desc")
   public String statusDesc;

   public ResultStatus() {
   }

   public ResultStatus(Parcel in) {
      status = ((String) in.readValue((String.class.getClassLoader())));
      // finalScore was written as a boxed Long, so this cast unboxes it; casting it to int instead
      // would throw a ClassCastException.
      finalScore = ((long) in.readValue((long.class.getClassLoader())));
      statusDesc = ((String) in.readValue((String.class.getClassLoader())));
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(status);
      dest.writeValue(finalScore);
      dest.writeValue(statusDesc);
   }
}
