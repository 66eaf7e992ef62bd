/*
 * One entry of the activity list in a submission reply: file location and type, an
 * active-submission flag, the last update id and timestamp, and the student id. Gson maps the JSON
 * keys onto the fields, and ActivityList holds these entries. Parcel transfer writes eight values
 * in declaration order, and the Parcel constructor reads them back in that same order. Java
 * serialization is also supported.
 */
package app.submission;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SubmissionFile implements Serializable,Parcelable
{

    @com.google.gson.annotations.SerializedName("Active_Submission")
    public String activeSubmission;
    @com.google.gson.annotations.SerializedName("FileName")
    public String fileName;
    @com.google.gson.annotations.SerializedName("FilePath")
    public String filePath;
    @com.google.gson.annotations.SerializedName("FileType_Extension")
    public String fileTypeExtension;
    /**
     * Declared as Integer rather than int, so a missing JSON value stays null instead of becoming
     * 0.
     */
    @com.google.gson.annotations.SerializedName("Last_Update_ID")
    public Integer lastUpdateId;
    /**
     * The timestamp stays a raw string; no date parsing happens here.
     */
    @com.google.gson.annotations.SerializedName("Last_Update_TS")
    public String lastUpdateTs;
    @com.google.gson.annotations.SerializedName("Student_ID")
    public Integer studentId;
    @com.google.gson.annotations.SerializedName("FileType_Desc")
    public String fileTypeDesc;
    public final static long serialVersionUID = -2804812029367391444L;

    /**
     * readValue returns each value with the type it was written as, so the casts hold only while
     * the order matches writeToParcel. For example, swapping lastUpdateId and lastUpdateTs would
     * throw a ClassCastException.
     */
    public SubmissionFile(Parcel in) {
        this.activeSubmission = ((String) in.readValue((String.class.getClassLoader())));
        this.fileName = ((String) in.readValue((String.class.getClassLoader())));
        this.filePath = ((String) in.readValue((String.class.getClassLoader())));
        this.fileTypeExtension = ((String) in.readValue((String.class.getClassLoader())));
        this.lastUpdateId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.lastUpdateTs = ((String) in.readValue((String.class.getClassLoader())));
        this.studentId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.fileTypeDesc =((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Gives Gson and plain construction a no-argument form alongside the Parcel constructor.
     */
    public  SubmissionFile(){}

    public static final Parcelable.Creator<SubmissionFile> CREATOR = new Parcelable.Creator<SubmissionFile>() {
        @Override
        public SubmissionFile createFromParcel(Parcel in) {
            return new SubmissionFile(in);
        }

        @Override
        public SubmissionFile[] newArray(int size) {
            return new SubmissionFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(activeSubmission);
        dest.writeValue(fileName);
        dest.writeValue(filePath);
        dest.writeValue(fileTypeExtension);
        dest.writeValue(lastUpdateId);
        dest.writeValue(lastUpdateTs);
        dest.writeValue(studentId);
        dest.writeValue(fileTypeDesc);
    }
}
