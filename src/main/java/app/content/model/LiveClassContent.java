/*
 * Holds one student's content record for a live class. Gson fills it from JSON through the
 * @SerializedName keys, and Android components pass it as a Parcelable or a Serializable.
 * writeToParcel writes ten fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR is the entry point Android uses to rebuild instances, while Gson and
 * hand-built objects use the no-argument constructor.
 */
package app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveClassContent implements Serializable,Parcelable
{
    @SerializedName("liveclass_id")
    public int liveclassId;
    @SerializedName("Student_ID")
    public int studentId;
    /**
     * The start and end timestamps stay as raw strings; nothing here parses or compares them.
     */
    @SerializedName("Student_Content_Start_TS")
    public String studentContentStartTs;
    @SerializedName("Student_Content_End_TS")
    public String studentContentEndTs;
    @SerializedName("Duration")
    public int duration;
    /**
     * Starts at 0 after the no-argument constructor, which Gson uses; it changes only when the
     * JSON carries Last_Update_ID or when the object is rebuilt from a parcel.
     */
    @SerializedName("Last_Update_ID")
    public int lastUpdateId = 0;
    @SerializedName("Student_Content_Path")
    public String studentContentPath;
    @SerializedName("Student_Content_FileName")
    public String studentContentFileName;
    @SerializedName("Status")
    public String status;
    @SerializedName("file_type_id")
    public String fileTypeId;
    public final static long serialVersionUID = -4991812121731034398L;

    /**
     * The read order must match writeToParcel field for field: status, studentId, end, start, file
     * name, path, duration, lastUpdateId, fileTypeId, liveclassId. Swapping two reads of the same type would
     * silently exchange their values.
     */
    public LiveClassContent(Parcel in) {
        status = (String)in.readValue(String.class.getClassLoader());
        // writeToParcel boxes each int field through writeValue, so this Integer is never null for
        // a parcel this class wrote, and the cast and unboxing succeed.
        studentId = (Integer)in.readValue(int.class.getClassLoader());
        studentContentEndTs = (String)in.readValue(String.class.getClassLoader());
        studentContentStartTs = (String)in.readValue(String.class.getClassLoader());
        studentContentFileName = (String)in.readValue(String.class.getClassLoader());
        studentContentPath = (String)in.readValue(String.class.getClassLoader());
        duration = (Integer)in.readValue(int.class.getClassLoader());
        lastUpdateId = (Integer)in.readValue(int.class.getClassLoader());
        fileTypeId = (String)in.readValue(int.class.getClassLoader());
        liveclassId = (Integer)in.readValue(int.class.getClassLoader());
    }

    public LiveClassContent(){

    }


    /**
     * Android looks up this static field by its exact name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty array of the given
     * length.
     */
    public static final Creator<LiveClassContent> CREATOR = new Creator<LiveClassContent>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public LiveClassContent createFromParcel(Parcel in) {
            return new LiveClassContent(in);
        }

        public LiveClassContent[] newArray(int size) {
            return (new LiveClassContent[size]);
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
        dest.writeValue(fileTypeId);
        dest.writeValue(liveclassId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
