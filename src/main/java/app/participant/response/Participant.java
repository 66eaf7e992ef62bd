/*
 * Gson target for one participant record: ids, name, school, contact number, two file paths, a
 * class number and an image URL. It can be serialized or written to a Parcel. In the Parcel the
 * nine fields are written and read back one at a time in a single shared order, so the constructor
 * and writeToParcel must always be changed together.
 */
package app.participant.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Participant implements Serializable,Parcelable {

    /**
     * The ids and the class number are boxed Integers, so a value that is absent from the JSON or
     * written as null stays null through both Gson and the Parcel.
     */
    @SerializedName("participant_institution_user_id")
    public Integer participantInstitutionUserId;
    @SerializedName("name")
    public String name;
    @SerializedName("School_Name")
    public String schoolName;
    @SerializedName("Primary_Contact_No")
    public String primaryContactNo;
    @SerializedName("Content_File_Path")
    public String contentFilePath;
    @SerializedName("certificate_path")
    public String certificatePath;
    @SerializedName("Participant_Id")
    public Integer participantId;
    /**
     * The JSON key Class is mapped here to an Integer, not to a string.
     */
    @SerializedName("Class")
    public Integer className;
    @SerializedName("image_url")
    public String imageUrl;
    public final static long serialVersionUID = 207749387273191393L;

    public final static Parcelable.Creator<Participant> CREATOR
            = new Parcelable.Creator<Participant>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }

        public Participant[] newArray(int size) {
            return (new Participant[size]);
        }

    };

    /**
     * Reads the nine values in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later value, so a String cast would meet an
     * Integer and throw ClassCastException.
     */
    public Participant(Parcel in) {
        this.participantInstitutionUserId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.schoolName = ((String) in.readValue((String.class.getClassLoader())));
        this.primaryContactNo = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFilePath = ((String) in.readValue((String.class.getClassLoader())));
        this.certificatePath = ((String) in.readValue((Object.class.getClassLoader())));
        this.participantId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.className = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.imageUrl= ((String) in.readValue((Integer.class.getClassLoader())));
    }

    public Participant() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(participantInstitutionUserId);
        dest.writeValue(name);
        dest.writeValue(schoolName);
        dest.writeValue(primaryContactNo);
        dest.writeValue(contentFilePath);
        dest.writeValue(certificatePath);
        dest.writeValue(participantId);
        dest.writeValue(className);
        dest.writeValue(imageUrl);
    }

    public int describeContents() {
        return 0;
    }

}
