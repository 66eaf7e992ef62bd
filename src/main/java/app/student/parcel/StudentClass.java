/*
 * Single class name that Gson reads from the class key and that an Android Parcel can carry as one
 * tagged value.
 */
package app.student.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentClass implements Serializable, Parcelable {

	public final static long serialVersionUID = 6238136279998239440L;

	@SerializedName("class")
	public String className;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// Paired with the constructor's single readValue; a null name is written as a null marker
		// and read back as null.
		out.writeValue(this.className);

	}

	public static final Creator<StudentClass> CREATOR = new Creator() {
		@Override
		public StudentClass createFromParcel(Parcel p) {
			return new StudentClass(p);
		}

		@Override
		public StudentClass[] newArray(int size) {
			return new StudentClass[size];
		}
	};

	public StudentClass(Parcel p) {
		this.className = (String) p.readValue(String.class.getClassLoader());

	}

	public StudentClass() {

	}
}
