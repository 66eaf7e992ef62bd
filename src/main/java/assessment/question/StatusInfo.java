/*
 * A status code and its description as two strings, used as the attributes of ResponseSheetDetail.
 * Both go through writeValue, which tags each value so that a null string survives the round trip.
 * The Parcel constructor reads status before description to match.
 */
package assessment.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusInfo  implements Serializable,Parcelable {

	public static final long serialVersionUID = 6215416646980664422L;
	@SerializedName("status")
	public String status;
	@SerializedName("status_desc")
	public String statusDesc;

	public StatusInfo(Parcel in) {
		status = (String) in.readValue(String.class.getClassLoader());
		statusDesc = (String) in.readValue(String.class.getClassLoader());
	}

	public StatusInfo() {
	}

	@Override
	public int describeContents() {
		// Zero, because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(status);
		dest.writeValue(statusDesc);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<StatusInfo> CREATOR = new Parcelable.Creator<StatusInfo>() {
		@Override
		public StatusInfo createFromParcel(Parcel in) {
			return new StatusInfo(in);
		}

		@Override
		public StatusInfo[] newArray(int size) {
			return new StatusInfo[size];
		}
	};
}
