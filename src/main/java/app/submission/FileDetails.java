/*
 * Describes one uploaded file for a student: path, name, extension, type description and an
 * active-submission flag, all held as strings. Gson fills the fields from JSON keys, and the
 * object can travel either by Java serialization or by Parcel. The Parcel form is six string
 * values, written and read in one fixed order.
 */
package app.submission;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FileDetails implements Serializable,Parcelable
{
    /**
     * Student_ID is kept as a String here, while SubmissionFile maps the same key to an Integer.
     */
    @com.google.gson.annotations.SerializedName("Student_ID")
    public  String studentId;
    @com.google.gson.annotations.SerializedName("FilePath")
    public  String filePath;
    @com.google.gson.annotations.SerializedName("FileName")
    public  String fileName;
    @com.google.gson.annotations.SerializedName("FileType_Extension")
    public  String fileTypeExtension;
    @com.google.gson.annotations.SerializedName("Active_Submission")
    public  String activeSubmission;
    @com.google.gson.annotations.SerializedName("FileType_Desc")
    public  String fileTypeDesc;

    /**
     * A fixed serial version keeps serialized forms compatible for as long as the fields stay
     * compatible.
     */
    public final static long serialVersionUID = -4457960084730412714L;

    public  FileDetails(){}

    /**
     * Reads the six strings in writeToParcel order; any mismatch shifts every following field.
     */
    public FileDetails(Parcel in) {
        this.studentId = ((String) in.readValue((String.class.getClassLoader())));
        this.filePath = ((String) in.readValue((String.class.getClassLoader())));
        this.fileName = ((String) in.readValue((String.class.getClassLoader())));
        this.fileTypeExtension = ((String) in.readValue((String.class.getClassLoader())));
        this.activeSubmission = ((String) in.readValue((String.class.getClassLoader())));
        this.fileTypeDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public static final Parcelable.Creator<FileDetails> CREATOR = new Parcelable.Creator<FileDetails>() {
        @Override
        public FileDetails createFromParcel(Parcel in) {
            return new FileDetails(in);
        }

        @Override
        public FileDetails[] newArray(int size)
        {
            return new FileDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(studentId);
        dest.writeValue(filePath);
        dest.writeValue(fileName);
        dest.writeValue(fileTypeExtension);
        dest.writeValue(activeSubmission);
        dest.writeValue(fileTypeDesc);
    }
}
