/*
 * One question with the option the student picked, the right option and an answer flag, as
 * delivered in JSON and moved between components as a Parcelable. All seven fields are Strings
 * written with writeValue, so null values survive the round trip. The read order in the Parcel
 * constructor is the contract with writeToParcel: right option id, question id, flag, student
 * option, question, student option id, right answer.
 */
package app.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionOption  implements Serializable ,Parcelable
{

    @SerializedName("Question_ID")
    public String questionId;
    @SerializedName("Question")
    public String question;
    @SerializedName("Student_Option_ID")
    public String studentOptionId;
    @SerializedName("Student_option")
    public String studentOption;
    /**
     * This JSON key contains a space, so only the annotation lets Gson bind it to this field.
     */
    @SerializedName("Right Option_Id")
    public String rightOptionId;
    @SerializedName("Right Answer")
    public String rightAnswer;
    @SerializedName("Student_Answer_Flag")
    public String studentAnswerFlag;
    public final static long serialVersionUID = -6922948621397850136L;

    /**
     * Each readValue takes the next written value whatever field it came from, so a new field must
     * be inserted at the same position here and in writeToParcel.
     */
    public QuestionOption(Parcel in) {
        this.rightOptionId = (String) in.readValue((String.class.getClassLoader()));
        this.questionId = (String) in.readValue(String.class.getClassLoader());
        this.studentAnswerFlag = (String) in.readValue(String.class.getClassLoader());
        this.studentOption = (String) in.readValue(String.class.getClassLoader());
        this.question = (String) in.readValue(String.class.getClassLoader());
        this.studentOptionId = (String) in.readValue(String.class.getClassLoader());
        this.rightAnswer = (String) in.readValue(String.class.getClassLoader());
    }

    public QuestionOption() {
    }



    public static final Creator<QuestionOption> CREATOR = new Creator<QuestionOption>() {
        @Override
        public QuestionOption createFromParcel(Parcel source) {
            return new QuestionOption(source);
        }

        @Override
        public QuestionOption[] newArray(int i) {
            return new QuestionOption[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is not the declaration order; it must stay identical to the constructor's
        // reads.
        parcel.writeValue(rightOptionId);
        parcel.writeValue(questionId);
        parcel.writeValue(studentAnswerFlag);
        parcel.writeValue(studentOption);
        parcel.writeValue(question);
        parcel.writeValue(studentOptionId);
        parcel.writeValue(rightAnswer);
    }

}
