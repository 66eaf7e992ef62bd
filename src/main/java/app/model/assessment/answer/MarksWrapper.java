/*
 * Wraps the list of per-question marks sent as marks_details. It is parcelled by writing the whole
 * list with writeList, and each QuestionMarks element parcels itself.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarksWrapper implements Serializable,Parcelable
{

    @SerializedName("marks_details")
    public List<QuestionMarks > marksDetails = null;
    public final static long serialVersionUID = 3139464727166751777L;

    public MarksWrapper(Parcel in) {
        // readList fills the given list, so it must exist first
        marksDetails = new ArrayList<>();
        // The QuestionMarks class loader lets readList locate the element class recorded in the
        // parcel.
        in.readList(marksDetails, QuestionMarks.class.getClassLoader());
    }

    public MarksWrapper(){

    }


    public static final Creator<MarksWrapper> CREATOR = new Creator<MarksWrapper>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public MarksWrapper createFromParcel(Parcel in) {
            return new MarksWrapper(in);
        }

        public MarksWrapper[] newArray(int size) {
            return (new MarksWrapper[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeList(marksDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
