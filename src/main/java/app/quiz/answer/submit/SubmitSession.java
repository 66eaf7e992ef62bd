/*
 * Mirrors GameSession for the upload reply, using the same JSON keys but long ids and
 * SubmittedAnswer elements that also carry a submit id. Gson fills it from the response, and Java
 * serialization or a Parcel can pass it on. The Parcel sequence is start time, user id, answers,
 * session id, game id, end time, and the constructor reads them in that same order.
 */
package app.quiz.answer.submit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubmitSession implements Serializable, Parcelable {
   public static final long serialVersionUID = -628278190968995970L;
   public static final Creator<SubmitSession> CREATOR = new Creator<SubmitSession>() {
      @Override
      public SubmitSession createFromParcel(Parcel in) {
         return new SubmitSession(in);
      }

      @Override
      public SubmitSession[] newArray(int size) {
         return new SubmitSession[size];
      }
   };
   @SerializedName("session_id")
   public long sessionId;
   @SerializedName("game_id")
   public long gameId;
   @SerializedName("user_id")
   public long userId;
   @SerializedName("start_timestamp")
   public String startTimestamp;
   @SerializedName("end_timestamp")
   public String endTimestamp;
   @SerializedName("answerDtls")
   public List<SubmittedAnswer> answers = null;

   public SubmitSession() {
   }

   public SubmitSession(Parcel in) {
      startTimestamp = ((String) in.readValue((String.class.getClassLoader())));
      userId = ((long) in.readValue((long.class.getClassLoader())));
      // readList only appends, so a fresh list is needed here. If answers was null when written,
      // writeList marks it with a negative length and readList adds nothing, so it comes back
      // empty.
      this.answers = new ArrayList<>();
      in.readList(this.answers, (SubmittedAnswer.class.getClassLoader()));
      sessionId = ((long) in.readValue((long.class.getClassLoader())));
      gameId = ((long) in.readValue((long.class.getClassLoader())));
      endTimestamp = ((String) in.readValue((String.class.getClassLoader())));
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(startTimestamp);
      dest.writeValue(userId);
      dest.writeList(answers);
      dest.writeValue(sessionId);
      dest.writeValue(gameId);
      dest.writeValue(endTimestamp);
   }
}
