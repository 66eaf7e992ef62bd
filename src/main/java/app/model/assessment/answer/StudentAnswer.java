/*
 * Holds what a student gave for one question: the answer text, the chosen option's id, optional
 * answer-sheet file fields and a remark kept as raw Objects. Gson fills it from JSON, and
 * QuestionDetails parcels it as a nested value.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentAnswer implements Serializable,Parcelable
{


    @SerializedName("Answer")
    public String answer;
    @SerializedName("Option_ID")
    public int optionId;
    /**
     * Object fields carry whatever JSON value Gson produced, and readValue returns it in the form
     * writeValue stored.
     */
    @SerializedName("answersheet_filepath")
    public Object answerSheetFilepath;
    @SerializedName("filetype")
    public Object fileType;
    @SerializedName("student_remark")
    public Object studentRemark;
    public final static long serialVersionUID = -5383209936772140992L;

    public StudentAnswer(Parcel in) {
        // Both directions use the order answer, answerSheetFilepath, fileType, optionId,
        // studentRemark. Only optionId is cast to Integer, and that cast holds because
        // writeToParcel boxes the int.
        answer = (String)in.readValue(String.class.getClassLoader());
        answerSheetFilepath = in.readValue(Object.class.getClassLoader());
        fileType = in.readValue(Object.class.getClassLoader());
        optionId = (Integer)in.readValue(int.class.getClassLoader());
        studentRemark = in.readValue(Object.class.getClassLoader());
    }

    public StudentAnswer(){

    }


    public static final Creator<StudentAnswer> CREATOR = new Creator<StudentAnswer>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public StudentAnswer createFromParcel(Parcel in) {
            return new StudentAnswer(in);
        }

        public StudentAnswer[] newArray(int size) {
            return (new StudentAnswer[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(answer);
        dest.writeValue(answerSheetFilepath);
        dest.writeValue(fileType);
        dest.writeValue(optionId);
        dest.writeValue(studentRemark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
