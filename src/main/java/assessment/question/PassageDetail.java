/*
 * Groups a passage's id, flag string, description and text with the questions that belong to it,
 * one level between AssessmentDetail and QuestionDetail. The questions list starts null, and Gson
 * leaves it null when its key is absent. The parcel order is id, flag, description, questions,
 * passage text, and the constructor reads in that order.
 */
package assessment.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PassageDetail implements Serializable,Parcelable {

	public static final long serialVersionUID = 3967054072849766120L;
	@SerializedName("questions")
	public List<QuestionDetail> questions = null;
	@SerializedName("passage_id")
	public int passageId;
	@SerializedName("is_passage")
	public String isPassage;
	@SerializedName("passage_desc")
	public String passageDesc;
	@SerializedName("passage")
	public String passage;

	public PassageDetail(Parcel in) {
		passageId = (Integer) in.readValue(int.class.getClassLoader());
		isPassage = (String) in.readValue(String.class.getClassLoader());
		passageDesc = (String) in.readValue(String.class.getClassLoader());
		// the list field starts out null, so read into a fresh list (null when a null list was written)
		questions = in.readArrayList(QuestionDetail.class.getClassLoader());
		passage = (String) in.readValue(String.class.getClassLoader());
	}

	public PassageDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(passageId);
		dest.writeValue(isPassage);
		dest.writeValue(passageDesc);
		// writeList writes the count and then each QuestionDetail through writeValue, which nests
		// that object's own writeToParcel output inside this parcel.
		dest.writeList(questions);
		dest.writeValue(passage);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<PassageDetail> CREATOR = new Parcelable.Creator<PassageDetail>() {
		@Override
		public PassageDetail createFromParcel(Parcel in) {
			return new PassageDetail(in);
		}

		@Override
		public PassageDetail[] newArray(int size) {
			return new PassageDetail[size];
		}
	};
}
