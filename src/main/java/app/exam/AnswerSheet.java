/*
 * Groups a status string with a list of AnswerDetail entries for Gson mapping, Parcelable transfer
 * and Java serialization; the Parcel form holds the status first, then the list.
 */
package app.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerSheet implements Serializable, Parcelable {

    @SerializedName("answer_details")
    public List<AnswerDetail> answerDetails = new ArrayList<AnswerDetail>();
    @SerializedName("status")
    public String status;
    public final static long serialVersionUID = -5462915389640777685L;

    public AnswerSheet(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        // readList appends into the existing list, relying on the field initializer having run
        // before this constructor body.
        in.readList(answerDetails, (AnswerDetail.class.getClassLoader()));
    }

    public AnswerSheet() {
    }

    public static final Parcelable.Creator<AnswerSheet> CREATOR = new Parcelable.Creator<AnswerSheet>() {

        @Override
        public AnswerSheet createFromParcel(Parcel in) {
            return new AnswerSheet(in);
        }

        @Override
        public AnswerSheet[] newArray(int size) {
            return (new AnswerSheet[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeList(answerDetails);
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
