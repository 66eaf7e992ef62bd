/*
 * Wraps one result API reply: an ApiStatus block plus a list of TestResult entries, parsed by Gson
 * and passable either through Java serialization or as a Parcelable. Parceling writes the status
 * with writeValue and then the list with writeList, which tags each TestResult so that readList
 * can rebuild it with the TestResult class loader.
 */
package app.teacher.result.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultResponse implements Serializable, Parcelable {

    public final static long serialVersionUID = 8536075441048711823L;
    @SerializedName("responseList")
    public List<TestResult> responseList = null;

    @SerializedName("attributes")
    public ApiStatus attributes;

    /**
     * Reads attributes before the list because writeToParcel writes them in that order.
     */
    public ResultResponse(Parcel in) {
        this.attributes = ((ApiStatus) in.readValue((ApiStatus.class.getClassLoader())));
        // readList adds to the list it receives, so a new ArrayList is created first.
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, (TestResult.class.getClassLoader()));
    }

    public ResultResponse() {
    }

    public static final Parcelable.Creator<ResultResponse> CREATOR = new Parcelable.Creator<ResultResponse>() {


        @Override
        public ResultResponse createFromParcel(Parcel in) {
            return new ResultResponse(in);
        }

        @Override
        public ResultResponse[] newArray(int size) {
            return (new ResultResponse[size]);
        }

    };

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
