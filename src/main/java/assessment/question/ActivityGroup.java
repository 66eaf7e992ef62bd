/*
 * Holds one activity's id and its list of assessment details. Gson fills it from the JSON keys
 * named in the annotations, and it moves between Android components either as a Parcel or by Java
 * serialization. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * keep the same order: id first, then the list.
 */
package assessment.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityGroup implements Serializable,Parcelable {

	public static final long serialVersionUID = 4597819767359087448L;
	@SerializedName("assessment_type_id")
	public List<AssessmentDetail> assessmentTypeId = new ArrayList<AssessmentDetail>();
	@SerializedName("activity_id")
	public int activityId;

	public ActivityGroup(Parcel in) {
		activityId = (Integer) in.readValue(int.class.getClassLoader());
		in.readList(assessmentTypeId, AssessmentDetail.class.getClassLoader());
	}

	public ActivityGroup() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(activityId);
		dest.writeList(assessmentTypeId);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<ActivityGroup> CREATOR = new Parcelable.Creator<ActivityGroup>() {
		@Override
		public ActivityGroup createFromParcel(Parcel in) {
			return new ActivityGroup(in);
		}

		@Override
		public ActivityGroup[] newArray(int size) {
			return new ActivityGroup[size];
		}
	};
}
