/*
 * Holds a status code, its description and the InstitutionUser record from student_details,
 * parceled as three values in the order description, user, status.
 */
package app.response.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusDetails implements Parcelable
{
    /**
     * Gson reads this from the snake_case key status_desc; the field name itself plays no part in
     * matching.
     */
    @SerializedName("status_desc")
    public String statusDescription;
    @SerializedName("student_details")
    public InstitutionUser studentDetails;
    @SerializedName("status")
    public String status;
    public StatusDetails(Parcel in) {
        this.statusDescription = ((String) in.readValue((String.class.getClassLoader())));
        // readValue rebuilds the nested user through InstitutionUser.CREATOR, which in turn reads
        // its role list, so the whole user graph comes back in one call.
        this.studentDetails = ((InstitutionUser) in.readValue((InstitutionUser.class.getClassLoader())));
        this.status = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StatusDetails() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusDescription);
        dest.writeValue(studentDetails);
        dest.writeValue(status);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StatusDetails> CREATOR = new Parcelable.Creator<StatusDetails>() {

        @Override
        public StatusDetails createFromParcel(Parcel in) {
            return new StatusDetails(in);
        }

        @Override
        public StatusDetails[] newArray(int size) {
            return new StatusDetails[size];
        }

    };
}
