/*
 * Names the type and path of a file attached to an answer. Gson maps it from JSON, and it can be
 * parcelled on its own or nested inside AnswerStatus.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileDetails implements Serializable,Parcelable
{

    @SerializedName("student_assessment_filetype")

    public String studentAssessmentFiletype;
    /**
     * Gson matches this key character for character; the Java field name plays no part in the
     * mapping.
     */
    @SerializedName("student_assesssment_filepath")
    public String studentAssessmentFilepath;
    public final static long serialVersionUID = 8791282665744224547L;

    public FileDetails(Parcel in) {
        // Both fields are Strings, so swapping these two reads would not fail. It would silently
        // exchange the type and the path.
        studentAssessmentFiletype = (String)in.readValue(String.class.getClassLoader());
        studentAssessmentFilepath = (String)in.readValue(String.class.getClassLoader());
    }

    public FileDetails(){

    }


    public static final Creator<FileDetails> CREATOR = new Creator<FileDetails>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public FileDetails createFromParcel(Parcel in) {
            return new FileDetails(in);
        }

        public FileDetails[] newArray(int size) {
            return (new FileDetails[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(studentAssessmentFiletype);
        dest.writeValue(studentAssessmentFilepath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
