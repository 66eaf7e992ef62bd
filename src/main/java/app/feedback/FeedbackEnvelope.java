/*
 * Pairs a FeedbackStatus with a responseList value that is a single string here, for Gson mapping,
 * Parcelable transfer and Java serialization. The nested status is written with writeValue, which
 * embeds the Parcelable along with its class, and is read back with FeedbackStatus's class loader.
 */
package app.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackEnvelope implements Serializable, Parcelable {

    @SerializedName("attributes")
    public FeedbackStatus attributes;
    /**
     * Typed as a String, unlike the list fields of the other envelope types, so it is parcelled
     * with writeValue rather than writeList.
     */
    @SerializedName("responseList")
    public String responseList;
    public final static long serialVersionUID = -4678050074945544503L;

    public FeedbackEnvelope(Parcel in) {
        this.attributes = ((FeedbackStatus) in.readValue((FeedbackStatus.class.getClassLoader())));
        this.responseList = ((String) in.readValue((String.class.getClassLoader())));
    }

    public FeedbackEnvelope() {
    }

    public static final Parcelable.Creator<FeedbackEnvelope> CREATOR = new Parcelable.Creator<FeedbackEnvelope>() {

        @Override
        public FeedbackEnvelope createFromParcel(Parcel in) {
            return new FeedbackEnvelope(in);
        }

        @Override
        public FeedbackEnvelope[] newArray(int size) {
            return (new FeedbackEnvelope[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
