/*
 * Holds five strings decoded by Gson: a first name, a last name, a school name, a note and an
 * email id. The parcel order differs from the declaration order: firstname, gratitudeNote,
 * emailId, lastname, then schoolName. The Parcel constructor and writeToParcel must keep that
 * exact shared sequence.
 */
package app.gratitude.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GratitudeDetails implements Parcelable {
    @SerializedName("firstname")
    public String firstname;
    @SerializedName("lastname")
    public String lastname;
    @SerializedName("school_name")
    public String schoolName;
    @SerializedName("gratitude_note")
    public String gratitudeNote;
    @SerializedName("email_id")
    public String emailId;

    public GratitudeDetails() {
    }


    public GratitudeDetails(Parcel in) {
        // Each readValue consumes the next written value. For example, if lastname were moved up
        // to second place here alone, the note would be loaded into lastname and every later field
        // would shift by one.
        firstname = (String) in.readValue(String.class.getClassLoader());
        gratitudeNote = (String) in.readValue(String.class.getClassLoader());
        emailId = (String) in.readValue(String.class.getClassLoader());
        lastname = (String) in.readValue(String.class.getClassLoader());
        schoolName = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence here defines the parcel layout that the Parcel constructor reads
        // back.
        dest.writeValue(firstname);
        dest.writeValue(gratitudeNote);
        dest.writeValue(emailId);
        dest.writeValue(lastname);
        dest.writeValue(schoolName);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GratitudeDetails> CREATOR = new Parcelable.Creator<GratitudeDetails>() {
        @Override
        public GratitudeDetails createFromParcel(Parcel in) {
            return new GratitudeDetails(in);
        }

        @Override
        public GratitudeDetails[] newArray(int size) {
            return new GratitudeDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
