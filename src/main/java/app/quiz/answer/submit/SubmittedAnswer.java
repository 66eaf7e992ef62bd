/*
 * Holds one question's submitted result as returned by the server: option, score, submit id,
 * answer text, question id and correct answer, decoded by Gson through the @SerializedName keys.
 * It sits in SubmitSession's answers list and travels inside that list's Parcel or Java
 * serialization.
 */
package app.quiz.answer.submit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传 题目正确答案 和 玩家答案
 */
public class SubmittedAnswer implements Serializable, Parcelable {
   public static final long serialVersionUID = -4741819243444947650L;
   public static final Creator<SubmittedAnswer> CREATOR = new Creator<SubmittedAnswer>() {
      @Override
      public SubmittedAnswer createFromParcel(Parcel in) {
         return new SubmittedAnswer(in);
      }

      @Override
      public SubmittedAnswer[] newArray(int size) {
         return new SubmittedAnswer[size];
      }
   };
   @SerializedName("option_id")
   public long optionId;
   @SerializedName("score")
   public long score;
   @SerializedName("submit_id")
   public long submitId;
   @SerializedName("answer")
   public String answerText;
   @SerializedName("ques_id")
   public long quesId;
   @SerializedName("correct")
   public String correctAnswer;

   public SubmittedAnswer() {
   }

   /**
    * Reads in writeToParcel's exact order: option id, score, submit id, answer text, question id,
    * correct answer. Numbers return as boxed Long values that the casts unbox. A mismatched order
    * either assigns the wrong field or fails the cast when a String meets a long.
    */
   public SubmittedAnswer(Parcel in) {
      optionId = ((long) in.readValue((long.class.getClassLoader())));
      score = ((long) in.readValue((long.class.getClassLoader())));
      submitId = ((long) in.readValue((long.class.getClassLoader())));
      answerText = ((String) in.readValue((String.class.getClassLoader())));
      quesId = ((long) in.readValue((long.class.getClassLoader())));
      correctAnswer = ((String) in.readValue((String.class.getClassLoader())));
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(optionId);
      dest.writeValue(score);
      dest.writeValue(submitId);
      dest.writeValue(answerText);
      dest.writeValue(quesId);
      dest.writeValue(correctAnswer);
   }
}
