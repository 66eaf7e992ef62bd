/*
 * Wrapper for a question listing: Gson fills a QuestionStatus from attributes and QuestionItem
 * entries from responseList. The Parcelable code writes the status and then the list, and reads
 * them back in that same order.
 */
package app.assignment.data.questions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionListResponse implements Parcelable {

    @SerializedName("attributes")
    public QuestionStatus attributes;
    @SerializedName("responseList")
    public List<QuestionItem> responseList = null;

    public final static Parcelable.Creator<QuestionListResponse> CREATOR = new Creator<QuestionListResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public QuestionListResponse createFromParcel(Parcel in) {
            return new QuestionListResponse(in);
        }

        public QuestionListResponse[] newArray(int size) {
            return (new QuestionListResponse[size]);
        }

    };

    public QuestionListResponse(Parcel in) {
        this.attributes = ((QuestionStatus) in.readValue((QuestionStatus.class.getClassLoader())));
        // readList adds elements to the list passed in, and the field starts null, so the list is
        // created first.
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, (QuestionItem.class.getClassLoader()));
    }

    public QuestionListResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Recorded with its class name, so readValue can find QuestionStatus.CREATOR through the
        // given class loader.
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

}
