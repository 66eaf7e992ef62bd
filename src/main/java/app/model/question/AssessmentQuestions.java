/*
 * Holds an assessment id and its list of question options. Gson fills it from JSON, and as a
 * Parcelable it can move between Android components. writeToParcel writes the option list first
 * and the id second. The Parcel constructor, which CREATOR calls when unparceling, reads them back
 * in that same order.
 */
package app.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentQuestions  implements Serializable ,Parcelable
{

    @SerializedName("Assesment_ID")
    public Integer assessmentId;
    @SerializedName("Question_Details")
    public List<QuestionOption> questionDetails = null;
    public final static long serialVersionUID = 4717569129746356113L;

    public AssessmentQuestions(Parcel in) {
        // readList appends into the given list, so it must exist first
        this.questionDetails = new ArrayList<>();
        // If the list was null when written, it comes back here as an empty list, not as null.
        in.readList(this.questionDetails, app.model.question.QuestionOption.class.getClassLoader());
        // The id is read as a boxed value, so a null id written by writeValue comes back as null.
        this.assessmentId = (Integer) in.readValue((Integer.class.getClassLoader()));
    }

    public  AssessmentQuestions() {
    }

    public static final Creator<AssessmentQuestions> CREATOR = new Creator<AssessmentQuestions>() {
        @Override
        public AssessmentQuestions createFromParcel(Parcel source) {
            return new AssessmentQuestions(source);
        }

        @Override
        public AssessmentQuestions[] newArray(int i) {
            return new AssessmentQuestions[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The list must be written before the id because the constructor reads in this order;
        // changing only one side would misread both values.
        parcel.writeList(questionDetails);
        parcel.writeValue(assessmentId);
    }
}
