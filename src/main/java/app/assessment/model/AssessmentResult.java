/*
 * Carries a student's finished assessment: status, level, identifiers, marks, time taken and the
 * list of Answer objects, mapped by Gson from snake_case keys and passable as a Parcelable or
 * Serializable. Parceling writes the scalars, then the answer list, then the time taken, and the
 * Parcel constructor reads them in that same order.
 */
package app.assessment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentResult implements Serializable,Parcelable {

    public final static long serialVersionUID = -6203418072379582792L;

    @SerializedName("status")
    public String status;

    @SerializedName("level")
    public int level;

    @SerializedName("student_id")
    public int studentId;

    @SerializedName("assessment_id")
    public int assessmentId;

    @SerializedName("marks")
    public int marks = 0;

    @SerializedName("time_taken")
    public String timeTaken;

    @SerializedName("answer_details")
    public List<Answer> answerDetails = null;


    public final static Parcelable.Creator<AssessmentResult> CREATOR = new Creator<AssessmentResult>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AssessmentResult createFromParcel(Parcel in) {
            return new AssessmentResult(in);
        }

        public AssessmentResult[] newArray(int size) {
            return (new AssessmentResult[size]);
        }

    }
            ;

    public AssessmentResult(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.level = ((Integer) in.readValue((long.class.getClassLoader())));
        this.studentId = ((Integer) in.readValue((long.class.getClassLoader())));
        this.assessmentId = ((Integer) in.readValue((long.class.getClassLoader())));
        this.marks = ((Integer) in.readValue((long.class.getClassLoader())));
        // readList fills the list it is given rather than returning one, so an empty ArrayList is
        // created first. Answer's class loader is passed so each element can be rebuilt through
        // its CREATOR.
        this.answerDetails = new ArrayList<>();
        in.readList(this.answerDetails, (Answer.class.getClassLoader()));
        this.timeTaken = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AssessmentResult() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(level);
        dest.writeValue(studentId);
        dest.writeValue(assessmentId);
        dest.writeValue(marks);
        // The list sits between marks and timeTaken in the parcel, so the constructor must read it
        // at the same point or timeTaken would be read from the wrong slot.
        dest.writeList(answerDetails);
        dest.writeValue(timeTaken);
    }

}
