/*
 * Describes one assessment question together with its subject and topic, its options, the answer
 * key and the student's answer. Gson fills it from JSON and keeps several varying values as
 * Object. As a Parcelable it nests other Parcelables: StudentAnswer and AnswerKey go through
 * writeValue and readValue, and the options list goes through writeList and readList. The Parcel
 * constructor reads all eighteen entries in the order writeToParcel writes them.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetails implements Serializable,Parcelable
{

    @SerializedName("subject_id")
    public int subjectId;
    @SerializedName("Content_FileName")
    public Object contentFileName;
    @SerializedName("level")
    public Object level;
    @SerializedName("topic_name")
    public String topicName;

    @SerializedName("subject_name")
    public String subjectName;
    /**
     * This key contains a dot and is matched literally, so it is separate from the Question_Type
     * key mapped to questionType.
     */
    @SerializedName("ques.Question_Type")
    public int quesQuestionType;
    @SerializedName("Question")
    public String question;
    @SerializedName("answers")
    public AnswerKey answers;
    @SerializedName("Content_file_path")
    public Object contentFilePath;

    @SerializedName("Assessment_Type_Desc")
    public String assessmentTypeDesc;
    @SerializedName("Question_Type")
    public int questionType;
    @SerializedName("studentAnswer")
    public StudentAnswer studentAnswer;
    @SerializedName("topic_id")
    public int topicId;
    @SerializedName("Question_ID")
    public int questionId;
    @SerializedName("options")

    public List<QuestionOption> options = null;
    @SerializedName("passage_id")
    public Object passageId;
    @SerializedName("Content_Id")
    public int contentId;
    @SerializedName("File_Type_ID")
    public Object fileTypeId;
    public final static long serialVersionUID = 6691347569370524318L;

    public QuestionDetails(Parcel in) {
        // studentAnswer is the first entry in the parcel, so every read below depends on this one
        // consuming exactly what writeValue(studentAnswer) wrote.
        studentAnswer = (StudentAnswer) in.readValue(StudentAnswer.class.getClassLoader());
        level = in.readValue(Object.class.getClassLoader());
        contentFileName = in.readValue(Object.class.getClassLoader());
        // The Integer casts on int fields hold because writeToParcel boxes each int, and a boxed
        // int is never null.
        subjectId = (Integer)in.readValue(int.class.getClassLoader());
        topicName = (String)in.readValue(String.class.getClassLoader());
        question = (String)in.readValue(String.class.getClassLoader());
        subjectName = (String)in.readValue(String.class.getClassLoader());
        quesQuestionType = (Integer)in.readValue(int.class.getClassLoader());
        contentFilePath = in.readValue(Object.class.getClassLoader());
        // The AnswerKey class loader lets readValue find the nested class and rebuild it through
        // its own CREATOR.
        answers = (AnswerKey)in.readValue(AnswerKey.class.getClassLoader());
        questionType = (Integer)in.readValue(int.class.getClassLoader());
        topicId = (Integer)in.readValue(int.class.getClassLoader());
        questionId = (Integer)in.readValue(int.class.getClassLoader());
        passageId = in.readValue(Object.class.getClassLoader());
        contentId = (Integer)in.readValue(int.class.getClassLoader());
        // readList fills the given list, so it must exist first
        options = new ArrayList<>();
        // options is read with readList, not readValue, to match the writeList at the same
        // position in writeToParcel; mixing the two would misread every later entry.
        in.readList(options, QuestionOption.class.getClassLoader());
        fileTypeId = in.readValue(Object.class.getClassLoader());
        assessmentTypeDesc = (String)in.readValue(String.class.getClassLoader());
    }

    public QuestionDetails(){

    }


    public static final Creator<QuestionDetails> CREATOR = new Creator<QuestionDetails>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public QuestionDetails createFromParcel(Parcel in) {
            return new QuestionDetails(in);
        }

        public QuestionDetails[] newArray(int size) {
            return (new QuestionDetails[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. The options list goes between
        // contentId and fileTypeId.
        dest.writeValue(studentAnswer);
        dest.writeValue(level);
        dest.writeValue(contentFileName);
        dest.writeValue(subjectId);
        dest.writeValue(topicName);
        dest.writeValue(question);
        dest.writeValue(subjectName);
        dest.writeValue(quesQuestionType);
        dest.writeValue(contentFilePath);
        dest.writeValue(answers);
        dest.writeValue(questionType);
        dest.writeValue(topicId);
        dest.writeValue(questionId);
        dest.writeValue(passageId);
        dest.writeValue(contentId);
        dest.writeList(options);
        dest.writeValue(fileTypeId);
        dest.writeValue(assessmentTypeDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
