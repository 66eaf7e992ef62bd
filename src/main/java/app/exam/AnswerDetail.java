/*
 * Holds one answer entry, mapped from JSON keys by Gson through the @SerializedName fields and
 * passed between Android components as a Parcelable or through Java serialization. The Parcel
 * constructor and writeToParcel walk the same five fields in the same order (answer, file path,
 * option id, question id, file type) because a Parcel is read back by position, with no field
 * names.
 */
package app.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerDetail implements Serializable, Parcelable {

    @SerializedName("answer")
    public String answer;
    @SerializedName("answer_filepath")
    public String answerFilepath;
    @SerializedName("option_id")
    public int optionId;
    @SerializedName("question_id")
    public int questionId;
    @SerializedName("filetype")
    public String filetype;
    public final static long serialVersionUID = -2248911845667997105L;

    /**
     * Reads the values in exactly the order writeToParcel wrote them; swapping two lines would put
     * one field's value into another or make a cast fail.
     */
    public AnswerDetail(Parcel in) {
        this.answer = ((String) in.readValue((String.class.getClassLoader())));
        this.answerFilepath = ((String) in.readValue((String.class.getClassLoader())));
        // readValue yields a boxed Integer that the cast unboxes; writeToParcel boxes the
        // primitive, so this slot is never null when both sides come from this class.
        this.optionId = ((int) in.readValue((int.class.getClassLoader())));
        this.questionId = ((int) in.readValue((int.class.getClassLoader())));
        this.filetype = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AnswerDetail() {
    }

    public static final Parcelable.Creator<AnswerDetail> CREATOR = new Parcelable.Creator<AnswerDetail>() {

        @Override
        public AnswerDetail createFromParcel(Parcel in) {
            return new AnswerDetail(in);
        }

        @Override
        public AnswerDetail[] newArray(int size) {
            return (new AnswerDetail[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(answer);
        dest.writeValue(answerFilepath);
        dest.writeValue(optionId);
        dest.writeValue(questionId);
        dest.writeValue(filetype);
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerFilepath(String answerFilepath) {
        this.answerFilepath = answerFilepath;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

}
