/*
 * Holds one education entry that Gson fills from JSON and that can be passed between Android
 * components as a Parcel. writeToParcel writes the eleven fields in a fixed order with writeValue,
 * and the Parcel constructor reads them back in that same order, so adding, removing or moving a
 * field means changing both lists together. Fields start as empty strings or zero, so keys missing
 * from the JSON keep those values.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EducationDetails implements Parcelable {
    @SerializedName("degree")
    public String degree = "";
    @SerializedName("grade")
    public String grade="";
    @SerializedName("school")
    public String school="";
    /**
     * The JSON key eId feeds educationId; Gson matches on the annotation value, not on the field
     * name.
     */
    @SerializedName("eId")
    public Integer educationId=0;
    @SerializedName("contentFilePath")
    public String contentFilePath="";
    @SerializedName("endDate")
    public String endDate="";
    @SerializedName("fieldOfStudy")
    public String fieldOfStudy="";
    @SerializedName("lastId")
    public Integer lastId=0;
    @SerializedName("lastUpdateTedTimeStamp")
    public Long lastUpdateTimestamp=0l;
    @SerializedName("startDate")
    public String startDate="";
    @SerializedName("userId")
    public Integer userId=0;

    /**
     * Each readValue returns whatever the writer stored under its type tag, so a field written as
     * null comes back null and its "" or 0 default is replaced.
     */
    public EducationDetails(Parcel in) {
        this.degree = ((String) in.readValue((String.class.getClassLoader())));
        this.grade = ((String) in.readValue((String.class.getClassLoader())));
        this.school = ((String) in.readValue((String.class.getClassLoader())));
        this.educationId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.contentFilePath = ((String) in.readValue((String.class.getClassLoader())));
        this.endDate = ((String) in.readValue((String.class.getClassLoader())));
        this.fieldOfStudy = ((String) in.readValue((String.class.getClassLoader())));
        this.lastId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // Decoding follows the Long tag stored by writeToParcel; the class loader argument only
        // matters for Parcelable values, so the cast to Long holds.
        this.lastUpdateTimestamp = ((Long) in.readValue((Integer.class.getClassLoader())));
        this.startDate = ((String) in.readValue((String.class.getClassLoader())));
        this.userId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public EducationDetails() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(degree);
        dest.writeValue(grade);
        dest.writeValue(school);
        dest.writeValue(educationId);
        dest.writeValue(contentFilePath);
        dest.writeValue(endDate);
        dest.writeValue(fieldOfStudy);
        dest.writeValue(lastId);
        dest.writeValue(lastUpdateTimestamp);
        dest.writeValue(startDate);
        dest.writeValue(userId);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<EducationDetails> CREATOR =new Creator<EducationDetails>() {
        @Override
        public EducationDetails createFromParcel(Parcel in) {
            return new EducationDetails(in);
        }

        @Override
        public EducationDetails[] newArray(int size) {
            return new EducationDetails[size];
        }
    };
}
