/*
 * A student's answer to one question as received in JSON, with all six values kept as strings,
 * including marks and option id. It is parcelled as six writeValue calls, each of which records a
 * type tag so that a null string comes back as null. The Parcel constructor reads them back in
 * exactly that order.
 */
package assessment.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerContent implements Serializable,Parcelable {

	public static final long serialVersionUID = -5656456612206380843L;
	@SerializedName("answer_filepath")
	public String answerFilepath;
	@SerializedName("remark")
	public String remark;
	@SerializedName("filetype")
	public String filetype;
	@SerializedName("option_id")
	public String optionId;
	@SerializedName("marks")
	public String marks;
	@SerializedName("answer")
	public String answer;

	/**
	 * Reads fields in the order writeToParcel writes them. All six share one type, so swapping two
	 * lines would not fail a cast; it would put one string into another field without any error.
	 */
	public AnswerContent(Parcel in) {
		answerFilepath = (String) in.readValue(String.class.getClassLoader());
		remark = (String) in.readValue(String.class.getClassLoader());
		filetype = (String) in.readValue(String.class.getClassLoader());
		optionId = (String) in.readValue(String.class.getClassLoader());
		marks = (String) in.readValue(String.class.getClassLoader());
		answer = (String) in.readValue(String.class.getClassLoader());
	}

	public AnswerContent() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(answerFilepath);
		dest.writeValue(remark);
		dest.writeValue(filetype);
		dest.writeValue(optionId);
		dest.writeValue(marks);
		dest.writeValue(answer);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<AnswerContent> CREATOR = new Parcelable.Creator<AnswerContent>() {
		@Override
		public AnswerContent createFromParcel(Parcel in) {
			return new AnswerContent(in);
		}

		@Override
		public AnswerContent[] newArray(int size) {
			return new AnswerContent[size];
		}
	};
}
