/*
 * The top-level reply on the question side: a status block plus the list of activity groups.
 * Parcelling it walks the whole tree of ActivityGroup, AssessmentDetail, PassageDetail and
 * QuestionDetail objects. Attributes are written first and the list second, and the Parcel
 * constructor reads them in that order.
 */
package assessment.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseSheetDetail  implements Serializable,Parcelable {

	public static final long serialVersionUID = 1029089000966615027L;
	@SerializedName("responseList")
	public List<ActivityGroup> responseList = null;
	@SerializedName("attributes")
	public StatusInfo attributes;

	public ResponseSheetDetail(Parcel in) {
		attributes = (StatusInfo) in.readValue(StatusInfo.class.getClassLoader());
		// the list field starts out null, so read into a fresh list (null when a null list was written)
		responseList = in.readArrayList(ActivityGroup.class.getClassLoader());
	}

	public ResponseSheetDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue writes a null marker for a missing status block, which reads back as null.
		dest.writeValue(attributes);
		dest.writeList(responseList);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<ResponseSheetDetail> CREATOR = new Parcelable.Creator<ResponseSheetDetail>() {
		@Override
		public ResponseSheetDetail createFromParcel(Parcel in) {
			return new ResponseSheetDetail(in);
		}

		@Override
		public ResponseSheetDetail[] newArray(int size) {
			return new ResponseSheetDetail[size];
		}
	};
}
