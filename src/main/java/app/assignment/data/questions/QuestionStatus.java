/*
 * Status block of a question listing: two strings mapped by Gson from status and status_desc,
 * written to a Parcel and read back in the same order, status first.
 */
package app.assignment.data.questions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionStatus implements Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * Android reads this static field by name to rebuild instances from a Parcel.
     */
    public final static Parcelable.Creator<QuestionStatus> CREATOR = new Creator<QuestionStatus>() {


        @SuppressWarnings({
                "unchecked"
        })
        public QuestionStatus createFromParcel(Parcel in) {
            return new QuestionStatus(in);
        }

        public QuestionStatus[] newArray(int size) {
            return (new QuestionStatus[size]);
        }

    };

    public QuestionStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public QuestionStatus() {
    }

    @Override
    public int describeContents() {
        // None of the parcelled values is a file descriptor, hence zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

}
