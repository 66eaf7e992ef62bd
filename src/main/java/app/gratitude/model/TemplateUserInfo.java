/*
 * Describes one user record that Gson maps from lower-case and snake-case JSON keys such as
 * "emailid" and "template_id", and that Android can copy through a Parcel. The Parcel constructor
 * reads the eight fields back in exactly the order writeToParcel writes them, and the Integer
 * fields stay boxed so a value missing from the JSON stays null instead of becoming zero.
 */
package app.gratitude.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemplateUserInfo implements Parcelable
{

    @SerializedName("emailid")
    public String emailId;
    @SerializedName("user_id")
    public Integer userId;
    @SerializedName("firstname")
    public String firstName;
    @SerializedName("gratitude_note")
    public String gratitudeNote;
    @SerializedName("schoolname")
    public String schoolName;

    @SerializedName("lastname")
    public String lastName;
    @SerializedName("mobileno")
    public String mobileNo;

    @SerializedName("template_id")
    public Integer templateId;

    public final static Parcelable.Creator<TemplateUserInfo> CREATOR = new Creator<TemplateUserInfo>() {


        @SuppressWarnings({
                "unchecked"
        })
        public TemplateUserInfo createFromParcel(Parcel in) {
            return new TemplateUserInfo(in);
        }

        public TemplateUserInfo[] newArray(int size) {
            return (new TemplateUserInfo[size]);
        }

    }
            ;

    /**
     * Each readValue takes the next tagged value off the parcel, so inserting, removing or
     * reordering a field here without the same change in writeToParcel shifts every later field
     * and can make a cast fail.
     */
    public TemplateUserInfo(Parcel in) {
        this.emailId = ((String) in.readValue((String.class.getClassLoader())));
        this.userId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.firstName = ((String) in.readValue((String.class.getClassLoader())));
        this.gratitudeNote = ((String) in.readValue((String.class.getClassLoader())));
        this.schoolName = ((String) in.readValue((String.class.getClassLoader())));
        this.lastName = ((String) in.readValue((String.class.getClassLoader())));
        this.mobileNo = ((String) in.readValue((String.class.getClassLoader())));
        this.templateId = ((Integer) in.readValue((String.class.getClassLoader())));
    }

    public TemplateUserInfo() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type, which is how null entries survive the round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(emailId);
        dest.writeValue(userId);
        dest.writeValue(firstName);
        dest.writeValue(gratitudeNote);
        dest.writeValue(schoolName);
        dest.writeValue(lastName);
        dest.writeValue(mobileNo);
        dest.writeValue(templateId);
    }

}
