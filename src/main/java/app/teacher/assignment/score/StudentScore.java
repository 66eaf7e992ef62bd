/*
 * Holds one student's score percentage, name and image URL as parsed by Gson, and parcels them in
 * the fixed order percentage, name, URL. percentage is a boxed Integer, so a missing JSON key
 * stays null and survives a parcel round trip as null rather than zero.
 */
package app.teacher.assignment.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * *****************Helps in student score**********************
 */

public class StudentScore implements Parcelable {

    @SerializedName("percentage")
    public Integer percentage;
    @SerializedName("studentName")
    public String studentName;
    @SerializedName("image_url")
    public String imageUrl;

    /**
     * Each cast matches the type that writeToParcel stored at that position. Reading out of order
     * would throw ClassCastException when the Integer slot meets a String.
     */
    public StudentScore(Parcel in) {
        this.percentage = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.studentName = ((String) in.readValue((String.class.getClassLoader())));
        this.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentScore() {
    }

    /**
     * Used by ScoreResponse's readValue to rebuild this nested object.
     */
    public static final Parcelable.Creator<StudentScore> CREATOR = new Parcelable.Creator<StudentScore>() {


        @Override
        public StudentScore createFromParcel(Parcel in) {
            return new StudentScore(in);
        }

        @Override
        public StudentScore[] newArray(int size) {
            return (new StudentScore[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(percentage);
        dest.writeValue(studentName);
        dest.writeValue(imageUrl);
    }

}
