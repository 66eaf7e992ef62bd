/*
 * Describes one file a student attached to an activity (its content item, file type, session,
 * level, file name and storage path), decoded by Gson from keys in mixed case. All eight fields
 * are written as self-describing values and read back in the same order, so the two integer ids
 * stay null across a Parcel round trip when they start out null.
 */
package app.upload.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentActivityFile implements Serializable, Parcelable {

    public static final long serialVersionUID = 6951306527373478721L;

    public StudentActivityFile() {

    }

    /**
     * A boxed Integer rather than an int, so a missing Content_Master_ID key leaves null instead
     * of 0.
     */
    @SerializedName("Content_Master_ID")
    public Integer contentMasterId;

    @SerializedName("Content_Master_Name")
    public String contentMasterName;

    @SerializedName("FileType_Desc")
    public String fileTypeDescription;

    /**
     * Declared as a String, unlike the two Integer ids, so the value is kept as text.
     */
    @SerializedName("Session_ID")
    public String sessionId;

    @SerializedName("level")
    public String level;

    @SerializedName("student_activity_file_name")
    public String fileName;

    @SerializedName("student_activity_path")
    public String filePath;

    /**
     * May be null like contentMasterId, so callers must check for null before unboxing it.
     */
    @SerializedName("student_id")
    public Integer studentId;

    /**
     * Reads the eight fields in the order writeToParcel writes them; the Integer casts accept the
     * null that writeValue stores for a missing id, whereas a cast to int would throw.
     */
    public StudentActivityFile(Parcel in) {
        this.contentMasterId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.contentMasterName = (String) in.readValue(String.class.getClassLoader());
        this.fileTypeDescription = (String) in.readValue(String.class.getClassLoader());
        this.sessionId = (String) in.readValue(String.class.getClassLoader());
        this.level = (String) in.readValue(String.class.getClassLoader());
        this.fileName = (String) in.readValue(String.class.getClassLoader());
        this.filePath = (String) in.readValue(String.class.getClassLoader());
        this.studentId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(contentMasterId);
        parcel.writeValue(contentMasterName);
        parcel.writeValue(fileTypeDescription);
        parcel.writeValue(sessionId);
        parcel.writeValue(level);
        parcel.writeValue(fileName);
        parcel.writeValue(filePath);
        parcel.writeValue(studentId);
    }

    public static final Parcelable.Creator<StudentActivityFile> CREATOR = new Parcelable.Creator<StudentActivityFile>() {
        @Override
        public StudentActivityFile createFromParcel(Parcel in) {
            return new StudentActivityFile(in);
        }

        @Override
        public StudentActivityFile[] newArray(int size) {
            return new StudentActivityFile[size];
        }
    };
}
