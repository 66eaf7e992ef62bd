/*
 * Describes one play-through of a game: session, game and user ids, start and end timestamps, and
 * the list of Answer objects. Gson fills it from the listed JSON keys, and Java serialization or a
 * Parcel passes it on. Writing and reading follow one fixed sequence: start time, user id,
 * answers, session id, game id, end time.
 */
package app.quiz.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameSession implements Serializable, Parcelable {
   public static final long serialVersionUID = 1625942447851286773L;
   public static final Creator<GameSession> CREATOR = new Creator<GameSession>() {
      @Override
      public GameSession createFromParcel(Parcel in) {
         return new GameSession(in);
      }

      @Override
      public GameSession[] newArray(int size) {
         return new GameSession[size];
      }
   };
   @SerializedName("session_id")
   public int sessionId;
   /** 游戏 id */
   @SerializedName("game_id")
   public int gameId;
   @SerializedName("user_id")
   public int userId;
   @SerializedName("start_timestamp")
   public String startTimestamp;
   @SerializedName("end_timestamp")
   public String endTimestamp;
   @SerializedName("answerDtls")
   public List<Answer> answers = null;

   public GameSession() {
   }

   /**
    * The answers list is created here because readList only appends to it, reading each element
    * through Answer.CREATOR found via the given loader. A null list written by writeList comes
    * back empty, not null.
    */
   public GameSession(Parcel in) {
      startTimestamp = ((String) in.readValue((String.class.getClassLoader())));
      userId = ((int) in.readValue((int.class.getClassLoader())));
      this.answers = new ArrayList<>();
      in.readList(this.answers, (Answer.class.getClassLoader()));
      sessionId = ((int) in.readValue((int.class.getClassLoader())));
      gameId = ((int) in.readValue((int.class.getClassLoader())));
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
