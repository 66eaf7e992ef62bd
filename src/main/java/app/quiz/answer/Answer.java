/*
 * Holds one question's answer, decoded by Gson through the @SerializedName keys and passed between
 * Android components by Java serialization or a Parcel. Gson skips static fields by default, so
 * CREATOR and serialVersionUID never appear in the JSON.
 */
package app.quiz.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一道题的作答情况
 */
public class Answer implements Serializable, Parcelable {
   public static final long serialVersionUID = -5041947514355792684L;
   public static final Creator<Answer> CREATOR = new Creator<Answer>() {
      @Override
      public Answer createFromParcel(Parcel in) {
         return new Answer(in);
      }

      @Override
      public Answer[] newArray(int size) {
         return new Answer[size];
      }
   };
   @SerializedName("ques_id")
   public int quesId;
   @SerializedName("option_id")
   public int optionId;
   @SerializedName("answer")
   public String answerText;
   @SerializedName("score")
   public int score;
   @SerializedName("correct")
   public String correctAnswer;

   public Answer() {
   }

   /**
    * Reads back exactly what writeToParcel wrote, in the same order; each int arrives as a boxed
    * Integer that the cast unboxes, so reordering either method shifts every later field.
    */
   public Answer(Parcel in) {
      answerText = ((String) in.readValue((String.class.getClassLoader())));
      quesId = ((int) in.readValue((int.class.getClassLoader())));
      score = ((int) in.readValue((int.class.getClassLoader())));
      optionId = ((int) in.readValue((int.class.getClassLoader())));
      correctAnswer = ((String) in.readValue((String.class.getClassLoader())));
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(answerText);
      dest.writeValue(quesId);
      dest.writeValue(score);
      dest.writeValue(optionId);
      dest.writeValue(correctAnswer);
   }
}
