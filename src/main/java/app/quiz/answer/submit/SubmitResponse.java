/*
 * Wraps the server's answer to an upload: a ResultStatus with the outcome and a SubmitSession
 * echoing the submitted session, mapped by Gson from the "attributes" and "responseList" keys.
 */
package app.quiz.answer.submit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传正确答案和用户答案后的返回
 */
public class SubmitResponse implements Serializable, Parcelable {
   public static final long serialVersionUID = -7285757575414587836L;
   public static final Creator<SubmitResponse> CREATOR = new Creator<SubmitResponse>() {
      @Override
      public SubmitResponse createFromParcel(Parcel in) {
         return new SubmitResponse(in);
      }

      @Override
      public SubmitResponse[] newArray(int size) {
         return new SubmitResponse[size];
      }
   };
   @SerializedName("attributes")
   public ResultStatus attributes;
   @SerializedName("responseList")
   public SubmitSession responseList;

   public SubmitResponse() {
   }

   public SubmitResponse(Parcel in) {
      // writeValue stores each nested Parcelable's class name before its contents, so readValue
      // uses the class loader to find that class's CREATOR. The two reads must stay in the order
      // they were written.
      attributes = ((ResultStatus) in.readValue((ResultStatus.class.getClassLoader())));
      responseList = ((SubmitSession) in.readValue((SubmitSession.class.getClassLoader())));
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(attributes);
      dest.writeValue(responseList);
   }
}
