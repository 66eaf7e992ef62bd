/*
 * Full student profile that Gson fills from JSON and that can move between Android components as a
 * Parcelable. writeToParcel writes twenty-seven values in declaration order, and the Parcel
 * constructor reads them back in exactly that order, casting each one. The nested personal details
 * object travels as its own Parcelable inside the stream. Any change to the field list must be
 * made in both methods at the same position, or later fields would be read into the wrong slots or
 * fail their casts.
 */
package app.student.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentProfile implements Serializable, Parcelable {

	public final static long serialVersionUID = 7557170760997661397L;
	@SerializedName("emailId")
	public String emailId;
	@SerializedName("userUniqueId")
	public String userUniqueId;
	@SerializedName("institutionName")
	public String institutionName;
	@SerializedName("pincode")
	public String pincode;
	@SerializedName("userEnrollDate")
	public String userEnrollDate;
	@SerializedName("institutionUserPassword")
	public String institutionUserPassword;
	@SerializedName("institutionUserName")
	public String institutionUserName;
	@SerializedName("userTaxId")
	public String userTaxId;
	@SerializedName("middleName")
	public String middleName;
	@SerializedName("primaryContactNumber")
	public String primaryContactNumber;
	@SerializedName("personal_details")
	public StudentPersonalDetails personalDetails;
	@SerializedName("institutionUserStatus")
	public String institutionUserStatus;
	@SerializedName("dateOfBirth")
	public String dateOfBirth;
	@SerializedName("state")
	public String state;
	@SerializedName("board")
	public String board;
	@SerializedName("studentname")
	public String studentName;
	@SerializedName("city")
	public String city;
	/**
	 * Primitive int, so a missing institutionId key leaves zero rather than null.
	 */
	@SerializedName("institutionId")
	public int institutionId;
	@SerializedName("userEndDate")
	public String userEndDate;
	@SerializedName("institutionUserRole")
	public String institutionUserRole;
	@SerializedName("class")
	public String studentClass;
	@SerializedName("streetAddress")
	public String streetAddress;
	@SerializedName("licenseKey")
	public String licenseKey;
	@SerializedName("firstName")
	public String firstName;
	@SerializedName("gender")
	public String gender;
	@SerializedName("lastName")
	public String lastName;
	@SerializedName("secondaryContactNumber")
	public String secondaryContactNumber;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The order here is the wire format shared with the Parcel constructor; for example
		// institutionUserPassword is the sixth value, the nested details the eleventh and
		// institutionId the eighteenth.
		out.writeValue(this.emailId);
		out.writeValue(this.userUniqueId);
		out.writeValue(this.institutionName);
		out.writeValue(this.pincode);
		out.writeValue(this.userEnrollDate);
		out.writeValue(this.institutionUserPassword);
		out.writeValue(this.institutionUserName);
		out.writeValue(this.userTaxId);
		out.writeValue(this.middleName);
		out.writeValue(this.primaryContactNumber);
		// Written as a tagged Parcelable, so a null personalDetails is stored as a null marker and
		// restored as null.
		out.writeValue(this.personalDetails);
		out.writeValue(this.institutionUserStatus);
		out.writeValue(this.dateOfBirth);
		out.writeValue(this.state);
		out.writeValue(this.board);
		out.writeValue(this.studentName);
		out.writeValue(this.city);
		// The int is boxed to an Integer and tagged as such before writing.
		out.writeValue(this.institutionId);
		out.writeValue(this.userEndDate);
		out.writeValue(this.institutionUserRole);
		out.writeValue(this.studentClass);
		out.writeValue(this.streetAddress);
		out.writeValue(this.licenseKey);
		out.writeValue(this.firstName);
		out.writeValue(this.gender);
		out.writeValue(this.lastName);
		out.writeValue(this.secondaryContactNumber);

	}

	public static final Creator<StudentProfile> CREATOR = new Creator() {
		@Override
		public StudentProfile createFromParcel(Parcel p) {
			return new StudentProfile(p);
		}

		@Override
		public StudentProfile[] newArray(int size) {
			return new StudentProfile[size];
		}
	};

	/**
	 * Every cast matches the type written at the same position; if the stream were shifted by one
	 * value, a cast such as the StudentPersonalDetails one would throw ClassCastException.
	 */
	public StudentProfile(Parcel p) {
		this.emailId = (String) p.readValue(String.class.getClassLoader());
		this.userUniqueId = (String) p.readValue(String.class.getClassLoader());
		this.institutionName = (String) p.readValue(String.class
				.getClassLoader());
		this.pincode = (String) p.readValue(String.class.getClassLoader());
		this.userEnrollDate = (String) p.readValue(String.class
				.getClassLoader());
		this.institutionUserPassword = (String) p.readValue(String.class
				.getClassLoader());
		this.institutionUserName = (String) p.readValue(String.class
				.getClassLoader());
		this.userTaxId = (String) p.readValue(String.class.getClassLoader());
		this.middleName = (String) p.readValue(String.class.getClassLoader());
		this.primaryContactNumber = (String) p.readValue(String.class
				.getClassLoader());
		// readValue needs this class loader to find the StudentPersonalDetails CREATOR and rebuild
		// the nested object through its own Parcel constructor.
		this.personalDetails = (StudentPersonalDetails) p
				.readValue(StudentPersonalDetails.class.getClassLoader());
		this.institutionUserStatus = (String) p.readValue(String.class
				.getClassLoader());
		this.dateOfBirth = (String) p
				.readValue(String.class.getClassLoader());
		this.state = (String) p.readValue(String.class.getClassLoader());
		this.board = (String) p.readValue(String.class.getClassLoader());
		this.studentName = (String) p.readValue(String.class.getClassLoader());
		this.city = (String) p.readValue(String.class.getClassLoader());
		// int.class has no class loader, so null is passed, and the Integer tag needs none. The
		// result is unboxed, which holds because writeToParcel always writes a non-null int at
		// this position.
		this.institutionId = (Integer) p.readValue(int.class.getClassLoader());
		this.userEndDate = (String) p.readValue(String.class.getClassLoader());
		this.institutionUserRole = (String) p.readValue(String.class
				.getClassLoader());
		this.studentClass = (String) p.readValue(String.class.getClassLoader());
		this.streetAddress = (String) p.readValue(String.class
				.getClassLoader());
		this.licenseKey = (String) p.readValue(String.class.getClassLoader());
		this.firstName = (String) p.readValue(String.class.getClassLoader());
		this.gender = (String) p.readValue(String.class.getClassLoader());
		this.lastName = (String) p.readValue(String.class.getClassLoader());
		this.secondaryContactNumber = (String) p.readValue(String.class
				.getClassLoader());
	}

	/**
	 * No-argument constructor used by Gson and other callers; String fields start null and
	 * institutionId starts at zero.
	 */
	public StudentProfile() {

	}

}
