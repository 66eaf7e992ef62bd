/*
 * One answered question in a submitted response sheet. It carries in one object what the question
 * side spreads over several levels: its own assessment description and passage text sit next to
 * the question, ids, marks and file data, plus the student's AnswerDetail and the correct
 * OptionContent. Thirteen values are written and read in one shared order with writeValue and
 * readValue. The two nested objects are stored with their class names, may be null, and are
 * rebuilt through their own CREATOR fields.
 */
package assessment.submission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionItem implements Serializable,Parcelable {

	public static final long serialVersionUID = -1982353775489602306L;
	@SerializedName("student_answer")
	public AnswerDetail studentAnswer;
	@SerializedName("Question")
	public String question;
	@SerializedName("Content_master_Id")
	public int contentMasterId;
	@SerializedName("correctAnswer")
	public OptionContent correctAnswer;
	@SerializedName("Assessment_Desc")
	public String assessmentDesc;
	@SerializedName("File_Type_ID")
	public int fileTypeId;
	@SerializedName("Content_FileName")
	public String contentFileName;
	@SerializedName("passage")
	public String passage;
	@SerializedName("Content_file_path")
	public String contentFilePath;
	@SerializedName("marks")
	public int marks;
	@SerializedName("passage_id")
	public int passageId;
	@SerializedName("passage_desc")
	public String passageDesc;
	@SerializedName("question_id")
	public int questionId;

	public QuestionItem(Parcel in) {
		// Read first because writeToParcel writes it first. The AnswerDetail class loader lets
		// readValue find the class named in the parcel.
		studentAnswer = (AnswerDetail) in.readValue(AnswerDetail.class.getClassLoader());
		question = (String) in.readValue(String.class.getClassLoader());
		contentMasterId = (Integer) in.readValue(int.class.getClassLoader());
		// After question and contentMasterId comes the OptionContent, then assessmentDesc. If a
		// field were added between these in only one method, every later read, from assessmentDesc
		// down to questionId, would be off by one.
		correctAnswer = (OptionContent) in.readValue(OptionContent.class.getClassLoader());
		assessmentDesc = (String) in.readValue(String.class.getClassLoader());
		fileTypeId = (Integer) in.readValue(int.class.getClassLoader());
		contentFileName = (String) in.readValue(String.class.getClassLoader());
		passage = (String) in.readValue(String.class.getClassLoader());
		contentFilePath = (String) in.readValue(String.class.getClassLoader());
		marks = (Integer) in.readValue(int.class.getClassLoader());
		passageId = (Integer) in.readValue(int.class.getClassLoader());
		passageDesc = (String) in.readValue(String.class.getClassLoader());
		questionId = (Integer) in.readValue(int.class.getClassLoader());
	}

	public QuestionItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(studentAnswer);
		dest.writeValue(question);
		dest.writeValue(contentMasterId);
		dest.writeValue(correctAnswer);
		dest.writeValue(assessmentDesc);
		dest.writeValue(fileTypeId);
		dest.writeValue(contentFileName);
		dest.writeValue(passage);
		dest.writeValue(contentFilePath);
		dest.writeValue(marks);
		dest.writeValue(passageId);
		dest.writeValue(passageDesc);
		dest.writeValue(questionId);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<QuestionItem> CREATOR = new Parcelable.Creator<QuestionItem>() {
		@Override
		public QuestionItem createFromParcel(Parcel in) {
			return new QuestionItem(in);
		}

		@Override
		public QuestionItem[] newArray(int size) {
			return new QuestionItem[size];
		}
	};
}
