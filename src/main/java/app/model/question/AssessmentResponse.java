/*
 * Top-level reply for an assessment query: a list of AssessmentQuestions, an empty data object and
 * a status message. Gson fills it, and it is passed between Android components as a Parcelable.
 * writeToParcel writes attributes, then the list, then the data object, and the Parcel constructor
 * must read them in exactly that order.
 */
package app.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentResponse  implements Serializable ,Parcelable {

    @SerializedName("responseList")
    public List<AssessmentQuestions> responseList = null;
    @SerializedName("responseDataTO")
    public EmptyData responseDataTo;
    @SerializedName("attributes")
    public StatusMessage attributes;
    public final static long serialVersionUID = 4121994729997939772L;

    public AssessmentResponse(Parcel in) {
        this.attributes = (StatusMessage) in.readValue((app.model.question.StatusMessage.class.getClassLoader()));
        // readList appends into the given list, so it must exist first
        this.responseList = new ArrayList<>();
        // Each nested AssessmentQuestions entry is rebuilt with the class loader given here; a
        // list written as null comes back empty.
        in.readList(this.responseList, app.model.question.AssessmentQuestions.class.getClassLoader());
        this.responseDataTo = (EmptyData) in.readValue((app.model.question.EmptyData.class.getClassLoader()));
    }

    public AssessmentResponse() {
    }

    public static final Creator<AssessmentResponse> CREATOR = new Creator<AssessmentResponse>() {
        @Override
        public AssessmentResponse createFromParcel(Parcel source) {
            return new AssessmentResponse(source);
        }

        @Override
        public AssessmentResponse[] newArray(int i) {
            return new AssessmentResponse[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(attributes);
        parcel.writeList(responseList);
        parcel.writeValue(responseDataTo);
    }
}
