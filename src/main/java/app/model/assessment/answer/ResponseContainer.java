/*
 * Bundles an AnswerStatus with the list of QuestionDetails sent under responseList into one
 * Gson-mapped object that can be parcelled whole. writeToParcel writes the AnswerStatus first with
 * writeValue and the list second with writeList, and the Parcel constructor reads them in that
 * order.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseContainer implements Serializable,Parcelable
{

    @SerializedName("attributes")
    public AnswerStatus attributes;
    @SerializedName("responseList")
    public List<QuestionDetails> responseList = null;
    public final static long serialVersionUID = -5889001238537408752L;

    public ResponseContainer(Parcel in) {
        attributes = (AnswerStatus)in.readValue(AnswerStatus.class.getClassLoader());
        // readList fills the given list, so it must exist first
        responseList = new ArrayList<>();
        // Each element is rebuilt through the QuestionDetails class loader, and each element in
        // turn recreates its own nested answers and options.
        in.readList(responseList, QuestionDetails.class.getClassLoader());
    }

    public ResponseContainer(){

    }


    public static final Creator<ResponseContainer> CREATOR = new Creator<ResponseContainer>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public ResponseContainer createFromParcel(Parcel in) {
            return new ResponseContainer(in);
        }

        public ResponseContainer[] newArray(int size) {
            return (new ResponseContainer[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
