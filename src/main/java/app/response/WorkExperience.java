/*
 * Describes one work entry that Gson fills from JSON and that travels between components as a
 * Parcel. The twelve fields are written in declaration order by writeToParcel and read back in the
 * same order by the Parcel constructor; a read that falls out of step either fails its cast with
 * ClassCastException or quietly swaps two fields of the same type. Unlike EducationDetails, no
 * field has a default, so keys missing from the JSON leave nulls.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WorkExperience implements Parcelable {


    /**
     * The JSON key id feeds experienceId, just as lastTs below feeds lastTimestamp.
     */
    @SerializedName("id")
    public Integer experienceId;
    @SerializedName("company")
    public String company;
    @SerializedName("contentPath")
    public String contentPath;
    @SerializedName("description")
    public String description;
    @SerializedName("headline")
    public String headline;
    @SerializedName("location")
    public String location;
    @SerializedName("title")
    public String title;
    @SerializedName("endDate")
    public String endDate;
    @SerializedName("lastId")
    public Integer lastId;
    @SerializedName("lastTs")
    public Long lastTimestamp;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("teacherId")
    public Integer teacherId;

    public WorkExperience(Parcel in) {
        this.experienceId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.company = ((String) in.readValue((String.class.getClassLoader())));
        this.contentPath = ((String) in.readValue((String.class.getClassLoader())));
        this.description = ((String) in.readValue((String.class.getClassLoader())));
        this.headline = ((String) in.readValue((String.class.getClassLoader())));
        this.location = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.endDate = ((String) in.readValue((String.class.getClassLoader())));
        this.lastId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // Decoding follows the Long tag written by writeToParcel, so the Integer loader passed
        // here has no effect on the result.
        this.lastTimestamp = ((Long) in.readValue((Integer.class.getClassLoader())));
        this.startDate = ((String) in.readValue((String.class.getClassLoader())));
        this.teacherId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public WorkExperience() {
    }

    /**
     * writeValue tags each field with its type, which lets null Integer and Long fields round-trip
     * without a separate presence flag.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(experienceId);
        dest.writeValue(company);
        dest.writeValue(contentPath);
        dest.writeValue(description);
        dest.writeValue(headline);
        dest.writeValue(location);
        dest.writeValue(title);
        dest.writeValue(endDate);
        dest.writeValue(lastId);
        dest.writeValue(lastTimestamp);
        dest.writeValue(startDate);
        dest.writeValue(teacherId);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static field to rebuild instances and sized arrays of WorkExperience.
     */
    public static final Parcelable.Creator<WorkExperience> CREATOR =new Parcelable.Creator<WorkExperience>() {
        @Override
        public WorkExperience createFromParcel(Parcel in) {
            return new WorkExperience(in);
        }

        @Override
        public WorkExperience[] newArray(int size) {
            return new WorkExperience[size];
        }
    };

}
