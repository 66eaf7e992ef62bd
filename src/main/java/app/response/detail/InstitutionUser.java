/*
 * User record that StatusDetails uses for its student_details key, filled by Gson and carried
 * through a Parcel together with its list of InstitutionDetails roles. writeToParcel writes
 * twenty-three entries in declaration order, twenty-two single values with writeValue and the role
 * list with writeList, and the Parcel constructor reads them back in the same sequence. Because
 * neighbouring String fields share one type, a misordered read would not fail but would put, say,
 * the email into firstName. Each role is itself Parcelable, so the whole user flattens
 * recursively.
 */
package app.response.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstitutionUser implements Parcelable {
    @SerializedName("city")
    public String city;
    @SerializedName("dateOfBirth")
    public String dateOfBirth;
    @SerializedName("emailId")
    public String emailId;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("gender")
    public String gender;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("institutionUserPassword")
    public String institutionUserPassword;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("lastUpdateId")
    public String lastUpdateId;
    /**
     * Stored as Long, so a JSON number beyond the int range, such as 1500000000000, still fits.
     */
    @SerializedName("lastUpdateTimestamp")
    public Long lastUpdateTimestamp;
    @SerializedName("middleName")
    public String middleName;
    @SerializedName("pincode")
    public String pincode;
    @SerializedName("primaryContactNumber")
    public String primaryContactNumber;
    @SerializedName("secondaryContactNumber")
    public String secondaryContactNumber;
    @SerializedName("state")
    public String state;
    @SerializedName("streetAddress")
    public String streetAddress;
    @SerializedName("userTaxId")
    public String userTaxId;
    @SerializedName("userUniqueId")
    public String userUniqueId;
    @SerializedName("institutionUserId")
    public Integer institutionUserId;
    @SerializedName("institutionUserName")
    public String institutionUserName;
    @SerializedName("reset")
    public String reset;
    /**
     * Starts null and is replaced only when the JSON carries this key, so code reading the roles
     * must handle a null list.
     */
    @SerializedName("institutionUserRoles")
    public List<InstitutionDetails> institutionUserRoles = null;
    /**
     * Object-typed like InstitutionDetails.description: it holds whatever JSON shape Gson
     * produced, and that value must be one writeValue can write.
     */
    @SerializedName("applicationCode")
    public Object applicationCode;
    public InstitutionUser(Parcel in) {
        this.city = ((String) in.readValue((String.class.getClassLoader())));
        this.dateOfBirth = ((String) in.readValue((String.class.getClassLoader())));
        this.emailId = ((String) in.readValue((String.class.getClassLoader())));
        this.firstName = ((String) in.readValue((String.class.getClassLoader())));
        this.gender = ((String) in.readValue((String.class.getClassLoader())));
        this.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionUserPassword = ((String) in.readValue((String.class.getClassLoader())));
        this.lastName = ((String) in.readValue((String.class.getClassLoader())));
        this.lastUpdateId = ((String) in.readValue((String.class.getClassLoader())));
        // The Long written by writeToParcel is decoded by its tag, so the Integer loader argument
        // does not change the result.
        this.lastUpdateTimestamp = ((Long) in.readValue((Integer.class.getClassLoader())));
        this.middleName = ((String) in.readValue((String.class.getClassLoader())));
        this.pincode = ((String) in.readValue((String.class.getClassLoader())));
        this.primaryContactNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.secondaryContactNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.state = ((String) in.readValue((String.class.getClassLoader())));
        this.streetAddress = ((String) in.readValue((String.class.getClassLoader())));
        this.userTaxId = ((String) in.readValue((String.class.getClassLoader())));
        this.userUniqueId = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionUserId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.institutionUserName = ((String) in.readValue((String.class.getClassLoader())));
        this.reset = ((String) in.readValue((String.class.getClassLoader())));
        // the field may still be null here, so let the parcel create the list
        this.institutionUserRoles = in.readArrayList((InstitutionDetails.class.getClassLoader()));
        // readValue returns applicationCode in the kind it was written as; a Map written here
        // comes back as a HashMap.
        this.applicationCode = in.readValue((Object.class.getClassLoader()));
    }

    public InstitutionUser() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(city);
        dest.writeValue(dateOfBirth);
        dest.writeValue(emailId);
        dest.writeValue(firstName);
        dest.writeValue(gender);
        dest.writeValue(imageUrl);
        dest.writeValue(institutionUserPassword);
        dest.writeValue(lastName);
        dest.writeValue(lastUpdateId);
        dest.writeValue(lastUpdateTimestamp);
        dest.writeValue(middleName);
        dest.writeValue(pincode);
        dest.writeValue(primaryContactNumber);
        dest.writeValue(secondaryContactNumber);
        dest.writeValue(state);
        dest.writeValue(streetAddress);
        dest.writeValue(userTaxId);
        dest.writeValue(userUniqueId);
        dest.writeValue(institutionUserId);
        dest.writeValue(institutionUserName);
        dest.writeValue(reset);
        // writeList flattens each role through writeValue, which stores the element's class name
        // and calls its writeToParcel; the constructor then uses the InstitutionDetails loader in
        // readArrayList to find that class again.
        dest.writeList(institutionUserRoles);
        // applicationCode is written last, after the list, and the constructor reads it last;
        // inserting a field between them shifts every later read.
        dest.writeValue(applicationCode);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This CREATOR is what readValue calls when StatusDetails rebuilds its studentDetails.
     */
    public static final Parcelable.Creator<InstitutionUser> CREATOR =new Parcelable.Creator<InstitutionUser>() {
        @Override
        public InstitutionUser createFromParcel(Parcel in) {
            return new InstitutionUser(in);
        }

        @Override
        public InstitutionUser[] newArray(int size) {
            return new InstitutionUser[size];
        }

    };
}
