/*
 * The submission-side form of a student's answer: text, file path and remark as strings, with
 * option id and marks as ints, unlike AnswerContent, where they are strings. It is parcelled as
 * five writeValue calls and read back in the same order. The int fields come back as boxed
 * Integers and are unboxed, which holds for any parcel produced by writeToParcel.
 */
package assessment.submission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerDetail  implements Serializable,Parcelable {

	public static final long serialVersionUID = -4293310940972908827L;
	@SerializedName("answer")
	public String answer;
	@SerializedName("answer_filepath")
	public String answerFilepath;
	@SerializedName("remark")
	public String remark;
	@SerializedName("option_id")
	public int optionId;
	@SerializedName("marks")
	public int marks;

	public AnswerDetail(Parcel in) {
		answer = (String) in.readValue(String.class.getClassLoader());
		answerFilepath = (String) in.readValue(String.class.getClassLoader());
		remark = (String) in.readValue(String.class.getClassLoader());
		optionId = (Integer) in.readValue(String.class.getClassLoader());
		marks = (Integer) in.readValue(int.class.getClassLoader());
	}

	public AnswerDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(answer);
		dest.writeValue(answerFilepath);
		dest.writeValue(remark);
		dest.writeValue(optionId);
		// marks is last in both methods, so a new field must be inserted at matching positions in
		// both.
		dest.writeValue(marks);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<AnswerDetail> CREATOR = new Parcelable.Creator<AnswerDetail>() {
		@Override
		public AnswerDetail createFromParcel(Parcel in) {
			return new AnswerDetail(in);
		}

		@Override
		public AnswerDetail[] newArray(int size) {
			return new AnswerDetail[size];
		}
	};
}
