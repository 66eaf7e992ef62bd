/*
 * A submitted sheet as received: the result block in attributes and the answered questions in
 * responseList. Attributes are parcelled first with writeValue, then the list with writeList, and
 * the constructor reads them back in that order.
 */
package assessment.submission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseSheet  implements Serializable, Parcelable{
	public static final long serialVersionUID = -8647995558400658052L;

	@SerializedName("responseList")
	public List<QuestionItem> responseList = new ArrayList<QuestionItem>();
	@SerializedName("attributes")
	public AssessmentResult attributes;

	public ResponseSheet(Parcel in) {
		attributes = (AssessmentResult) in.readValue(AssessmentResult.class.getClassLoader());
		in.readList(responseList, QuestionItem.class.getClassLoader());
	}

	public ResponseSheet() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(attributes);
		dest.writeList(responseList);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<ResponseSheet> CREATOR = new Parcelable.Creator<ResponseSheet>() {
		@Override
		public ResponseSheet createFromParcel(Parcel in) {
			return new ResponseSheet(in);
		}

		@Override
		public ResponseSheet[] newArray(int size) {
			return new ResponseSheet[size];
		}
	};
}
