/*
 * Model for one question entry: the question, the right option and answer, and the student's
 * chosen option and flag. It is filled by Gson from the annotated keys and parcelled for transfer
 * between components.
 */
package app.assignment.data.questions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionItem implements Parcelable {

    @SerializedName("Student_Answer_Flag")
    public String studentAnswerFlag;

    @SerializedName("Question")
    public String question;
    @SerializedName("Right_Answer")
    public String rightAnswer;
    @SerializedName("Student_Option_ID")
    public Integer studentOptionId;
    @SerializedName("Question_ID")
    public Integer questionId;
    @SerializedName("Right_Option_Id")
    public Integer rightOptionId;

    public final static Parcelable.Creator<QuestionItem> CREATOR = new Creator<QuestionItem>() {


        @SuppressWarnings({
                "unchecked"
        })
        public QuestionItem createFromParcel(Parcel in) {
            return new QuestionItem(in);
        }

        public QuestionItem[] newArray(int size) {
            return (new QuestionItem[size]);
        }

    };

    /**
     * Reads in the order question, rightOptionId, studentAnswerFlag, rightAnswer, studentOptionId,
     * questionId. This differs from declaration order but matches writeToParcel. Any change must
     * be made in both places, or values land in the wrong fields or fail their casts.
     */
    public QuestionItem(Parcel in) {
        this.question = ((String) in.readValue((String.class.getClassLoader())));
        this.rightOptionId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.studentAnswerFlag = ((String) in.readValue((String.class.getClassLoader())));

        this.rightAnswer = ((String) in.readValue((String.class.getClassLoader())));
        this.studentOptionId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.questionId = ((Integer) in.readValue((Integer.class.getClassLoader())));

    }

    public QuestionItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null Integers and Strings survive and
        // readValue returns them as null.
        dest.writeValue(question);
        dest.writeValue(rightOptionId);
        dest.writeValue(studentAnswerFlag);
        dest.writeValue(rightAnswer);
        dest.writeValue(studentOptionId);
        dest.writeValue(questionId);


    }

}
