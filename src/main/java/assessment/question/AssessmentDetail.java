/*
 * One assessment description with its id and its passages, nested under ActivityGroup and holding
 * PassageDetail entries in turn. Unlike ActivityGroup, its list field starts as null, so a JSON
 * reply without question_details leaves it null and callers must check before iterating. The
 * parcel layout is description, list, id, and both methods must keep it.
 */
package assessment.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssessmentDetail  implements Serializable,Parcelable{

	public static final long serialVersionUID = 6211770104406756720L;
	@SerializedName("question_details")
	public List<PassageDetail> questionDetails = null;
	@SerializedName("assessment_desc")
	public String assessmentDesc;
	@SerializedName("assessment_desc_id")
	public int assessmentDescId;

	public AssessmentDetail(Parcel in) {
		assessmentDesc = (String) in.readValue(String.class.getClassLoader());
		// the list field starts out null, so read into a fresh list (null when a null list was written)
		questionDetails = in.readArrayList(PassageDetail.class.getClassLoader());
		// The id was written as a boxed Integer by writeValue, so it is never null for a parcel
		// produced by writeToParcel below, and the unboxing cast holds.
		assessmentDescId = (Integer) in.readValue(int.class.getClassLoader());
	}

	public AssessmentDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(assessmentDesc);
		dest.writeList(questionDetails);
		dest.writeValue(assessmentDescId);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<AssessmentDetail> CREATOR = new Parcelable.Creator<AssessmentDetail>() {
		@Override
		public AssessmentDetail createFromParcel(Parcel in) {
			return new AssessmentDetail(in);
		}

		@Override
		public AssessmentDetail[] newArray(int size) {
			return new AssessmentDetail[size];
		}
	};
}
