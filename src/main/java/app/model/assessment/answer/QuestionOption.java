/*
 * Describes one answer option of a question: its id, display sequence, text, the question it
 * belongs to, and optional file fields kept as raw Objects. Gson fills it from JSON, and it
 * travels as the element type of QuestionDetails' options list.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionOption implements Serializable,Parcelable
{

    @SerializedName("Option_Sequence_ID")

    public int optionSequenceId;
    @SerializedName("Content_FileName")
    public Object contentFileName;
    @SerializedName("Option_ID")
    public int optionId;
    @SerializedName("Content_file_path")
    public Object contentFilePath;
    @SerializedName("Question_ID")
    public int questionId;
    @SerializedName("Option")
    public String option;
    @SerializedName("File_Type_ID")
    public Object fileTypeId;
    public final static long serialVersionUID = 8621059926268809149L;

    public QuestionOption(Parcel in) {
        // The order is option, contentFileName, optionId, contentFilePath, optionSequenceId,
        // questionId, fileTypeId. The three int reads unbox the Integers that writeToParcel
        // stored, and swapping two of them would silently exchange ids.
        option = (String)in.readValue(String.class.getClassLoader());
        contentFileName = in.readValue(Object.class.getClassLoader());
        optionId = (Integer)in.readValue(int.class.getClassLoader());
        contentFilePath = in.readValue(Object.class.getClassLoader());
        optionSequenceId = (Integer)in.readValue(int.class.getClassLoader());
        questionId = (Integer)in.readValue(int.class.getClassLoader());
        fileTypeId = in.readValue(Object.class.getClassLoader());
    }

    public QuestionOption(){

    }


    public static final Creator<QuestionOption> CREATOR = new Creator<QuestionOption>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public QuestionOption createFromParcel(Parcel in) {
            return new QuestionOption(in);
        }

        public QuestionOption[] newArray(int size) {
            return (new QuestionOption[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Must follow the same seven-entry order as the Parcel constructor.
        dest.writeValue(option);
        dest.writeValue(contentFileName);
        dest.writeValue(optionId);
        dest.writeValue(contentFilePath);
        dest.writeValue(optionSequenceId);
        dest.writeValue(questionId);
        dest.writeValue(fileTypeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
