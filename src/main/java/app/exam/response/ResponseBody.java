/*
 * Wraps a list-style reply as a status block plus a list of ExamRecord entries. Gson fills it from
 * the "attributes" and "responseList" keys, and it can be parceled or serialized as one unit.
 */
package app.exam.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResponseBody implements java.io.Serializable, Parcelable {

    @SerializedName("attributes")
    public ResponseStatus attributes;
    @SerializedName("responseList")
    public List<ExamRecord> responseList = null;
    public final static long serialVersionUID = 4077168199942671468L;

    public static final Creator<ResponseBody> CREATOR = new Creator<ResponseBody>() {

        @SuppressWarnings({
                "unchecked"
        })
        public ResponseBody createFromParcel(Parcel in) {
            return new ResponseBody(in);
        }

        public ResponseBody[] newArray(int size) {
            return (new ResponseBody[size]);
        }

    };

    /**
     * readValue rebuilds attributes through ResponseStatus's CREATOR, found from the class name
     * that writeValue stored. The list is created first because readList only appends to an
     * existing list. As a result, a null responseList that goes through writeToParcel comes back
     * as an empty list, not as null.
     */
    public ResponseBody(Parcel in) {
        this.attributes = ((ResponseStatus) in.readValue((ResponseStatus.class.getClassLoader())));
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, (ExamRecord.class.getClassLoader()));
    }

    public ResponseBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

}
