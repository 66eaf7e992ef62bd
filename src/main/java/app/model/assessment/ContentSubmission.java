/*
 * Records a student's submission of one piece of content for a live class: times, duration, file
 * path and name, status, and the content it refers to. Gson fills it from the @SerializedName
 * keys. As a Parcelable it is flattened by writeToParcel and rebuilt by the Parcel constructor,
 * which must read the eleven fields in the exact order they are written: status, studentId, end,
 * start, file name, path, duration, lastUpdateId, contentId, fileTypeId, liveclassId.
 */
package app.model.assessment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentSubmission implements Serializable,Parcelable
{
    @SerializedName("liveclass_id")
    public int liveclassId;
    @SerializedName("Student_ID")
    public int studentId;
    @SerializedName("Student_Content_Start_TS")
    public String studentContentStartTs;
    @SerializedName("Student_Content_End_TS")
    public String studentContentEndTs;
    @SerializedName("Duration")
    public int duration;
    /**
     * Starts at 0 after the no-argument constructor, which Gson uses, so a JSON object without
     * Last_Update_ID leaves it at 0.
     */
    @SerializedName("Last_Update_ID")
    public int lastUpdateId = 0;
    @SerializedName("Student_Content_Path")

    public String studentContentPath;
    @SerializedName("Student_Content_FileName")
    public String studentContentFileName;
    @SerializedName("Status")
    public String status;
    @SerializedName("Content_ID")
    public int contentId;
    @SerializedName("file_type_id")
    public String fileTypeId;
    public final static long serialVersionUID = -4991812121731034398L;

    public ContentSubmission(Parcel in) {
        status = (String)in.readValue(String.class.getClassLoader());
        // Every int field is boxed by writeValue, so these Integer casts get non-null values from
        // parcels this class wrote.
        studentId = (Integer)in.readValue(int.class.getClassLoader());
        studentContentEndTs = (String)in.readValue(String.class.getClassLoader());
        studentContentStartTs = (String)in.readValue(String.class.getClassLoader());
        studentContentFileName = (String)in.readValue(String.class.getClassLoader());
        studentContentPath = (String)in.readValue(String.class.getClassLoader());
        duration = (Integer)in.readValue(int.class.getClassLoader());
        lastUpdateId = (Integer)in.readValue(int.class.getClassLoader());
        // contentId sits between lastUpdateId and fileTypeId in both methods. A field added or
        // moved must change at the same position in both, or every later read shifts onto the
        // wrong value.
        contentId = (Integer)in.readValue(int.class.getClassLoader());
        fileTypeId = (String)in.readValue(int.class.getClassLoader());
        liveclassId = (Integer)in.readValue(int.class.getClassLoader());
    }

    public ContentSubmission(){

    }

    /**
     * Android finds this field by its exact name; createFromParcel hands the parcel to the Parcel
     * constructor, and newArray returns an empty array of the given size.
     */
    public static final Creator<ContentSubmission> CREATOR = new Creator<ContentSubmission>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public ContentSubmission createFromParcel(Parcel in) {
            return new ContentSubmission(in);
        }

        public ContentSubmission[] newArray(int size) {
            return (new ContentSubmission[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(studentId);
        dest.writeValue(studentContentEndTs);
        dest.writeValue(studentContentStartTs);
        dest.writeValue(studentContentFileName);
        dest.writeValue(studentContentPath);
        dest.writeValue(duration);
        dest.writeValue(lastUpdateId);
        dest.writeValue(contentId);
        dest.writeValue(fileTypeId);
        dest.writeValue(liveclassId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
