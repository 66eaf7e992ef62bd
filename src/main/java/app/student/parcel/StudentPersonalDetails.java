/*
 * Student personal details that Gson fills from JSON and that travel inside a StudentProfile
 * through an Android Parcel. All eleven fields are strings that start as empty strings.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, so adding,
 * removing or moving a field means editing both in step.
 */
package app.student.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentPersonalDetails implements Serializable, Parcelable {

	public final static long serialVersionUID = -7891498138638286684L;

	/**
	 * The empty-string defaults apply when Gson builds the object through the no-argument
	 * constructor and a key is absent; a key sent as JSON null still sets the field to null.
	 */
	@SerializedName("optional_subject")
	public String optionalSubject = "";
	@SerializedName("mothers_aadharNo")
	public String mothersAadharNo = "";
	@SerializedName("mothers_name")
	public String mothersName = "";
	@SerializedName("social_status")
	public String socialStatus = "";
	@SerializedName("physical_status")
	public String physicalStatus = "";
	@SerializedName("religion")
	public String religion = "";
	@SerializedName("school_last_studied")
	public String schoolLastStudied = "";
	@SerializedName("father_aadhaarNo")
	public String fatherAadhaarNo = "";
	@SerializedName("social_category")
	public String socialCategory = "";
	@SerializedName("mothers_oocupation")
	public String mothersOccupation = "";
	@SerializedName("fathers_occupation")
	public String fathersOccupation = "";

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// Each value is written with a type tag, so only its position ties it to the matching read
		// in the Parcel constructor.
		out.writeValue(this.optionalSubject);
		out.writeValue(this.mothersAadharNo);
		out.writeValue(this.mothersName);
		out.writeValue(this.socialStatus);
		out.writeValue(this.physicalStatus);
		out.writeValue(this.religion);
		out.writeValue(this.schoolLastStudied);
		out.writeValue(this.fatherAadhaarNo);
		out.writeValue(this.socialCategory);
		out.writeValue(this.mothersOccupation);
		out.writeValue(this.fathersOccupation);

	}

	public static final Creator<StudentPersonalDetails> CREATOR = new Creator() {
		@Override
		public StudentPersonalDetails createFromParcel(Parcel p) {
			return new StudentPersonalDetails(p);
		}

		@Override
		public StudentPersonalDetails[] newArray(int size) {
			return new StudentPersonalDetails[size];
		}
	};

	/**
	 * Reads go straight into the fields, so the empty-string defaults do not apply here: a field
	 * written as null, for example, comes back as null rather than as an empty string.
	 */
	public StudentPersonalDetails(Parcel p) {
		this.optionalSubject = (String) p.readValue(String.class
				.getClassLoader());
		this.mothersAadharNo = (String) p.readValue(String.class
				.getClassLoader());
		this.mothersName = (String) p.readValue(String.class.getClassLoader());
		this.socialStatus = (String) p
				.readValue(String.class.getClassLoader());
		this.physicalStatus = (String) p.readValue(String.class
				.getClassLoader());
		this.religion = (String) p.readValue(String.class.getClassLoader());
		this.schoolLastStudied = (String) p.readValue(String.class
				.getClassLoader());
		this.fatherAadhaarNo = (String) p.readValue(String.class
				.getClassLoader());
		this.socialCategory = (String) p.readValue(String.class
				.getClassLoader());
		this.mothersOccupation = (String) p.readValue(String.class
				.getClassLoader());
		this.fathersOccupation = (String) p.readValue(String.class
				.getClassLoader());
	}

	public StudentPersonalDetails() {

	}

}
