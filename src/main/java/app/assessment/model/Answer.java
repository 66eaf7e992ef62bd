/*
 * Holds one answered question as Gson fills it from the answer, option_id and question_id keys,
 * and lets it pass between Android components as a Parcelable or through Java serialization. The
 * Parcel constructor reads the values back in the exact order writeToParcel wrote them.
 */
package app.assessment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This is the pojo for only creating the information regarding the assessment, more like the
 * answer details
 *
 * Its a mapping object for the GSON parsing
 */

public class Answer implements Serializable,Parcelable {

    public final static long serialVersionUID = 177459178882075044L;

    @SerializedName("answer")
    public String answer;

    @SerializedName("option_id")
    public int optionId;

    @SerializedName("question_id")
    public int questionId;

    public final static Parcelable.Creator<Answer> CREATOR = new Creator<Answer>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        public Answer[] newArray(int size) {
            return (new Answer[size]);
        }

    }
            ;

    public Answer(Parcel in) {
        this.answer = ((String) in.readValue((String.class.getClassLoader())));
        // writeValue boxed each int as an Integer, so it is cast back to Integer and unboxed here.
        // The primitive long class has a null class loader, which is enough to rebuild platform
        // types like Integer.
        this.optionId = ((Integer) in.readValue((long.class.getClassLoader())));
        this.questionId = ((Integer) in.readValue((long.class.getClassLoader())));
    }

    public Answer() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(answer);
        dest.writeValue(optionId);
        dest.writeValue(questionId);
    }

}
