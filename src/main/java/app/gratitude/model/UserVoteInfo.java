/*
 * Describes one user record, filled by Gson from JSON keys such as "emailid", "firstname" and
 * "user_vote_id", that Android can copy through a Parcel. It has the same first seven fields, in
 * the same parcel order, as TemplateUserInfo and ends with userVoteId instead of templateId;
 * GratitudeResult carries one of these as its responseList.
 */
package app.gratitude.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserVoteInfo implements Parcelable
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

    @SerializedName("user_vote_id")
    public Integer userVoteId;

    public final static Parcelable.Creator<UserVoteInfo> CREATOR = new Creator<UserVoteInfo>() {


        @SuppressWarnings({
                "unchecked"
        })
        public UserVoteInfo createFromParcel(Parcel in) {
            return new UserVoteInfo(in);
        }

        public UserVoteInfo[] newArray(int size) {
            return (new UserVoteInfo[size]);
        }

    }
            ;

    /**
     * Reads the eight values in writeToParcel's order; the parcel holds no field names, so
     * position alone decides which field gets which value, and a type mismatch makes a cast throw
     * ClassCastException.
     */
    public UserVoteInfo(Parcel in) {
        this.emailId = ((String) in.readValue((String.class.getClassLoader())));
        this.userId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.firstName = ((String) in.readValue((String.class.getClassLoader())));
        this.gratitudeNote = ((String) in.readValue((String.class.getClassLoader())));
        this.schoolName = ((String) in.readValue((String.class.getClassLoader())));
        this.lastName = ((String) in.readValue((String.class.getClassLoader())));
        this.mobileNo = ((String) in.readValue((String.class.getClassLoader())));
        this.userVoteId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public UserVoteInfo() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Integer fields are written boxed, so a null userId or userVoteId is still null after
     * reading.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(emailId);
        dest.writeValue(userId);
        dest.writeValue(firstName);
        dest.writeValue(gratitudeNote);
        dest.writeValue(schoolName);
        dest.writeValue(lastName);
        dest.writeValue(mobileNo);
        dest.writeValue(userVoteId);
    }

}
