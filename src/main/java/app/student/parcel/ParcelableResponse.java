/*
 * Student class list reply that Gson fills from JSON and that can also travel through an Android
 * Parcel. writeToParcel puts the status object first and the list second, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package app.student.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParcelableResponse implements Serializable, Parcelable {

	public final static long serialVersionUID = -2548514576033028371L;

	@SerializedName("responseList")
	public List<StudentClass> responseList = null;
	@SerializedName("attributes")
	public ParcelableStatus attributes;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// writeValue on a Parcelable records its class name followed by its own writeToParcel
		// output, and it also handles a null status.
		out.writeValue(this.attributes);
		out.writeList(this.responseList);

	}

	public static final Creator<ParcelableResponse> CREATOR = new Creator() {
		@Override
		public ParcelableResponse createFromParcel(Parcel p) {
			return new ParcelableResponse(p);
		}

		@Override
		public ParcelableResponse[] newArray(int size) {
			return new ParcelableResponse[size];
		}
	};

	public ParcelableResponse(Parcel p) {
		this.attributes = (ParcelableStatus) p
				.readValue(ParcelableStatus.class.getClassLoader());
		// readList only fills an existing list
		this.responseList = new ArrayList<>();
		p.readList(this.responseList, StudentClass.class.getClassLoader());

	}

	public ParcelableResponse() {

	}

}
