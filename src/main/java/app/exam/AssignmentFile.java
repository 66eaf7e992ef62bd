/*
 * Describes one assigned file with its teacher, download id, name, path, assignment date and
 * completion status, mapped from JSON by Gson and passed between components as a Parcelable or
 * through Java serialization. The Parcel constructor reads the seven fields in the same order
 * writeToParcel writes them, since the Parcel carries no names.
 */
package app.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentFile implements Serializable, Parcelable {

    /**
     * Boxed Integer ids, unlike the int ids in the exam answer and marks types, stay null when the
     * JSON key is missing, and readValue hands a parcelled null back unchanged.
     */
    @SerializedName("teacher_id")
    public Integer teacherId;
    @SerializedName("download_id")
    public Integer downloadId;
    @SerializedName("teacher_name")
    public String teacherName;
    @SerializedName("filename")
    public String fileName;
    @SerializedName("content_filepath")
    public String contentFilepath;
    @SerializedName("assigned_on")
    public String assignedOn;
    @SerializedName("completion_status")
    public String completionStatus;
    public final static long serialVersionUID = 4407334373474175332L;

    /**
     * Any field added to the class needs a read here and a write in writeToParcel at the same
     * position.
     */
    public AssignmentFile(Parcel in) {
        this.teacherId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.downloadId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.teacherName = ((String) in.readValue((String.class.getClassLoader())));
        this.fileName = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.assignedOn = ((String) in.readValue((String.class.getClassLoader())));
        this.completionStatus = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AssignmentFile() {
    }

    public static final Parcelable.Creator<AssignmentFile> CREATOR = new Parcelable.Creator<AssignmentFile>() {

        @Override
        public AssignmentFile createFromParcel(Parcel in) {
            return new AssignmentFile(in);
        }

        @Override
        public AssignmentFile[] newArray(int size) {
            return (new AssignmentFile[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(downloadId);
        dest.writeValue(teacherName);
        dest.writeValue(fileName);
        dest.writeValue(contentFilepath);
        dest.writeValue(assignedOn);
        dest.writeValue(completionStatus);
    }

}
