/*
 * A single question with its text, type, marks, ids and attached content file, plus two nested
 * objects: the student's answer and the correct option. Both nested objects go through writeValue,
 * so each may be null; when present, each is stored with its class name and rebuilt through its
 * CREATOR using the given class loader. The eleven values are written and read in one fixed order,
 * so a new field must take the same position in both methods.
 */
package assessment.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionDetail  implements Serializable,Parcelable {

	public static final long serialVersionUID = 5531671964554421793L;
	@SerializedName("Question")
	public String question;
	@SerializedName("student_answer")
	public AnswerContent studentAnswer;
	@SerializedName("Content_master_Id")
	public int contentMasterId;
	@SerializedName("correctAnswer")
	public OptionDetail correctAnswer;
	@SerializedName("File_Type_ID")
	public int fileTypeId;
	@SerializedName("Content_FileName")
	public String contentFileName;
	@SerializedName("Content_file_path")
	public String contentFilePath;
	@SerializedName("Question_Type")
	public int questionType;
	@SerializedName("marks")
	public int marks;
	@SerializedName("passage_id")
	public int passageId;
	@SerializedName("question_id")
	public int questionId;

	public QuestionDetail(Parcel in) {
		question = (String) in.readValue(String.class.getClassLoader());
		// The AnswerContent class loader lets readValue load the class named in the parcel and
		// find its CREATOR. A student answer written as null reads back as null.
		studentAnswer = (AnswerContent) in.readValue(AnswerContent.class.getClassLoader());
		// Each int field comes back as a boxed Integer. For a parcel written below it is never
		// null, so the unboxing cannot throw; for example, a contentMasterId of 12 is written as
		// an int tag followed by 12 and read back as Integer 12.
		contentMasterId = (Integer) in.readValue(int.class.getClassLoader());
		correctAnswer = (OptionDetail) in.readValue(OptionDetail.class.getClassLoader());
		fileTypeId = (Integer) in.readValue(int.class.getClassLoader());
		contentFileName = (String) in.readValue(String.class.getClassLoader());
		contentFilePath = (String) in.readValue(String.class.getClassLoader());
		questionType = (Integer) in.readValue(int.class.getClassLoader());
		marks = (Integer) in.readValue(int.class.getClassLoader());
		passageId = (Integer) in.readValue(int.class.getClassLoader());
		questionId = (Integer) in.readValue(int.class.getClassLoader());
	}

	public QuestionDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(question);
		dest.writeValue(studentAnswer);
		dest.writeValue(contentMasterId);
		dest.writeValue(correctAnswer);
		dest.writeValue(fileTypeId);
		dest.writeValue(contentFileName);
		dest.writeValue(contentFilePath);
		dest.writeValue(questionType);
		dest.writeValue(marks);
		dest.writeValue(passageId);
		dest.writeValue(questionId);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<QuestionDetail> CREATOR = new Parcelable.Creator<QuestionDetail>() {
		@Override
		public QuestionDetail createFromParcel(Parcel in) {
			return new QuestionDetail(in);
		}

		@Override
		public QuestionDetail[] newArray(int size) {
			return new QuestionDetail[size];
		}
	};
}
