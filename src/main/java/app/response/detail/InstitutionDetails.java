/*
 * Holds one entry of InstitutionUser's role list, filled by Gson from JSON and parceled as eight
 * values in declaration order. writeToParcel and the Parcel constructor share that order, so the
 * two lists must change together.
 */
package app.response.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InstitutionDetails implements Parcelable
{
    @SerializedName("institutionId")
    public String institutionId;
    @SerializedName("institutionName")
    public String institutionName;
    @SerializedName("roleId")
    public String roleId;
    /**
     * Typed as Object, so Gson stores whatever JSON shape arrives for this key; any value assigned
     * by hand must be one Parcel can write, or writeValue throws.
     */
    @SerializedName("description")
    public Object description;
    @SerializedName("studentClass")
    public String studentClass;
    @SerializedName("guardianName")
    public String guardianName;
    @SerializedName("fathersName")
    public String fathersName;
    @SerializedName("board")
    public String board;
    public InstitutionDetails(Parcel in) {
        this.institutionId = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionName = ((String) in.readValue((String.class.getClassLoader())));
        this.roleId = ((String) in.readValue((String.class.getClassLoader())));
        // readValue returns the object in the kind it was written as: a String stays a String,
        // while a Map written here comes back as a HashMap.
        this.description = in.readValue((Object.class.getClassLoader()));
        // The Object loader only affects Parcelable values; a String is decoded from its tag, so
        // the cast succeeds whenever a String or null was written.
        this.studentClass = ((String) in.readValue((Object.class.getClassLoader())));
        this.guardianName = ((String) in.readValue((Object.class.getClassLoader())));
        this.fathersName = ((String) in.readValue((Object.class.getClassLoader())));
        this.board = ((String) in.readValue((Object.class.getClassLoader())));
    }

    public InstitutionDetails() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(institutionId);
        dest.writeValue(institutionName);
        dest.writeValue(roleId);
        dest.writeValue(description);
        dest.writeValue(studentClass);
        dest.writeValue(guardianName);
        dest.writeValue(fathersName);
        dest.writeValue(board);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InstitutionDetails> CREATOR =new Parcelable.Creator<InstitutionDetails>() {
        @Override
        public InstitutionDetails createFromParcel(Parcel in) {
            return new InstitutionDetails(in);
        }

        @Override
        public InstitutionDetails[] newArray(int size) {
            return new InstitutionDetails[size];
        }
    };
}
