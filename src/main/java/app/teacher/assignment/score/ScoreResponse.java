/*
 * Wraps one score API reply: a ScoreStatus block and a single StudentScore payload, both filled by
 * Gson from the attributes and responseList keys. It parcels the two children with writeValue,
 * which stores each child's class, and the constructor reads them back in the same order through
 * the matching class loaders.
 */
package app.teacher.assignment.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScoreResponse implements Parcelable {

    @SerializedName("attributes")
    public ScoreStatus attributes;
    @SerializedName("responseList")
    public StudentScore responseList;

    public ScoreResponse(Parcel in) {
        this.attributes = ((ScoreStatus) in.readValue((ScoreStatus.class.getClassLoader())));
        this.responseList = ((StudentScore) in.readValue((StudentScore.class.getClassLoader())));
    }

    public ScoreResponse() {
    }

    public static final Parcelable.Creator<ScoreResponse> CREATOR = new Parcelable.Creator<ScoreResponse>() {


        @Override
        public ScoreResponse createFromParcel(Parcel in) {
            return new ScoreResponse(in);
        }

        @Override
        public ScoreResponse[] newArray(int size) {
            return (new ScoreResponse[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // attributes has to stay first here, because the Parcel constructor reads it first.
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
