/*
 * Holds the key for one question: the answer text, the correct option's id and extra text. Gson
 * reads it from JSON, and it travels across Android components as a Parcelable. writeToParcel and
 * the Parcel constructor both use the order answer, correctOptionId, additionalText.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerKey implements Serializable,Parcelable
{

    @SerializedName("answer")
    public String answer;
    @SerializedName("correct_optionId")
    public int correctOptionId;
    @SerializedName("Additional_Text")
    public String additionalText;
    public final static long serialVersionUID = 4792939142003113312L;

    public AnswerKey(Parcel in) {
        answer = (String)in.readValue(String.class.getClassLoader());
        // correctOptionId is written boxed, so this Integer cast gets a non-null value when the
        // parcel came from writeToParcel.
        correctOptionId = (Integer)in.readValue(int.class.getClassLoader());
        additionalText = (String)in.readValue(String.class.getClassLoader());
    }

    public AnswerKey(){

    }


    public static final Creator<AnswerKey> CREATOR = new Creator<AnswerKey>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public AnswerKey createFromParcel(Parcel in) {
            return new AnswerKey(in);
        }

        public AnswerKey[] newArray(int size) {
            return (new AnswerKey[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(answer);
        dest.writeValue(correctOptionId);
        dest.writeValue(additionalText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
