/*
 * Status and description strings that Gson fills from JSON and that an Android Parcel can carry;
 * writes and reads go status first, then description.
 */
package app.student.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParcelableStatus implements Serializable, Parcelable {

	public final static long serialVersionUID = 6215416646980664422L;

	@SerializedName("status")
	public String status;
	@SerializedName("status_desc")
	public String statusDesc;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// writeValue tags each value with its type, so a null field survives the round trip as
		// null.
		out.writeValue(this.status);
		out.writeValue(this.statusDesc);

	}

	public static final Creator<ParcelableStatus> CREATOR = new Creator() {
		@Override
		public ParcelableStatus createFromParcel(Parcel p) {
			return new ParcelableStatus(p);
		}

		@Override
		public ParcelableStatus[] newArray(int size) {
			return new ParcelableStatus[size];
		}
	};

	public ParcelableStatus(Parcel p) {
		// Reads must match the write order above; swapping them would exchange the two strings.
		this.status = (String) p.readValue(String.class.getClassLoader());
		this.statusDesc = (String) p.readValue(String.class.getClassLoader());

	}

	public ParcelableStatus() {

	}

}
