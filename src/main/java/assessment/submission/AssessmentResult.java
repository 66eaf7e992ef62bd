/*
 * The result block of a submitted sheet: status code and description, total and full marks as
 * ints, and feedback text. Values are written in the order status, total, description, full,
 * feedback, so strings and ints alternate, and the Parcel constructor reads in that same order.
 * Because writeValue tags each value, a string read where an int was written fails the cast
 * instead of passing without error.
 */
package assessment.submission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssessmentResult implements Serializable,Parcelable {

	public static final long serialVersionUID = 3792833404076575909L;
	@SerializedName("status")
	public String status;
	@SerializedName("total_marks")
	public int totalMarks;
	@SerializedName("status_desc")
	public String statusDesc;
	@SerializedName("full_marks")
	public int fullMarks;
	@SerializedName("feedback")
	public String feedback;

	public AssessmentResult(Parcel in) {
		status = (String) in.readValue(String.class.getClassLoader());
		totalMarks = (Integer) in.readValue(int.class.getClassLoader());
		statusDesc = (String) in.readValue(String.class.getClassLoader());
		fullMarks = (Integer) in.readValue(int.class.getClassLoader());
		feedback = (String) in.readValue(String.class.getClassLoader());
	}

	public AssessmentResult() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(status);
		dest.writeValue(totalMarks);
		dest.writeValue(statusDesc);
		dest.writeValue(fullMarks);
		dest.writeValue(feedback);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<AssessmentResult> CREATOR = new Parcelable.Creator<AssessmentResult>() {
		@Override
		public AssessmentResult createFromParcel(Parcel in) {
			return new AssessmentResult(in);
		}

		@Override
		public AssessmentResult[] newArray(int size) {
			return new AssessmentResult[size];
		}
	};
}
