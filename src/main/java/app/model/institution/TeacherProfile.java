/*
 * Holds one teacher's profile from an institution reply as strings: personal details, address,
 * class and section, subject, institution ids and user name. Gson fills the fields from the JSON
 * keys, and InstitutionResponse keeps a list of them. The class moves between components as either
 * Serializable or Parcelable. The parcel layout puts institutionId first, then the other fields in
 * declaration order, and the Parcel constructor reads them in that same sequence.
 */
package app.model.institution;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherProfile implements Serializable, Parcelable
{
    @SerializedName("gender")
    public String gender;
    @SerializedName("city")
    public String city;
    @SerializedName("classTeacherFlag")
    public String classTeacherFlag;
    @SerializedName("section")
    public String section;
    @SerializedName("dateOfBirth")
    public String dateOfBirth;
    @SerializedName("subjectTeacher")
    public String subjectTeacher;
    @SerializedName("institutionUserIdTeacher")
    public String institutionUserIdTeacher;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("streetAddress")
    public String streetAddress;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("institutionUserName")
    public String institutionUserName;
    @SerializedName("pinCode")
    public String pinCode;
    @SerializedName("state")
    public String state;
    /**
     * The JSON key "class" is a Java keyword, so its value is stored in className.
     */
    @SerializedName("class")
    public String className;
    @SerializedName("email")
    public String email;
    /**
     * The institution id is a string here, unlike the int id in StatusInfo, so code that compares
     * the two has to convert one side.
     */
    @SerializedName("institutionId")
    public String institutionId;

    /**
     * serialVersionUID
     */
    public final static long serialVersionUID = -9125466998709245592L;

    public final static Parcelable.Creator<TeacherProfile> CREATOR = new Creator<TeacherProfile>()
    {
        @Override
        public TeacherProfile createFromParcel(Parcel parcel)
        {
            return new TeacherProfile(parcel);
        }

        @Override
        public TeacherProfile[] newArray(int i)
        {
            return new TeacherProfile[i];
        }
    };

    /**
     * Each read takes the next value in the parcel, so this list must stay line for line in step
     * with writeToParcel. If a field is inserted in only one of them, every later field shifts
     * onto the wrong name without any error. All sixteen values are strings, so every cast still
     * succeeds.
     */
    public TeacherProfile(Parcel in)
    {
        institutionId = (String) in.readValue(String.class.getClassLoader());
        gender = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        classTeacherFlag = (String) in.readValue(String.class.getClassLoader());
        section = (String) in.readValue(String.class.getClassLoader());
        dateOfBirth = (String) in.readValue(String.class.getClassLoader());
        subjectTeacher = (String) in.readValue(String.class.getClassLoader());
        institutionUserIdTeacher = (String) in.readValue(String.class.getClassLoader());
        firstName = (String) in.readValue(String.class.getClassLoader());
        streetAddress = (String) in.readValue(String.class.getClassLoader());
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        institutionUserName = (String) in.readValue(String.class.getClassLoader());
        pinCode = (String) in.readValue(String.class.getClassLoader());
        state = (String) in.readValue(String.class.getClassLoader());
        className = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
    }

    public TeacherProfile()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue stores a null field as a null tag, which reads back as null, so values
        // missing from the JSON stay null after the round trip.
        dest.writeValue(institutionId);
        dest.writeValue(gender);
        dest.writeValue(city);
        dest.writeValue(classTeacherFlag);
        dest.writeValue(section);
        dest.writeValue(dateOfBirth);
        dest.writeValue(subjectTeacher);
        dest.writeValue(institutionUserIdTeacher);
        dest.writeValue(firstName);
        dest.writeValue(streetAddress);
        dest.writeValue(imageUrl);
        dest.writeValue(institutionUserName);
        dest.writeValue(pinCode);
        dest.writeValue(state);
        dest.writeValue(className);
        dest.writeValue(email);
    }
}
