/*
 * Wraps a StudentStatus and a list of StudentRecord entries for Gson mapping, Parcelable transfer
 * and Java serialization. The status is parcelled first with writeValue, then the list with
 * writeList, and the Parcel constructor reads them in the same order.
 */
package app.history.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentEnvelope implements Serializable, Parcelable {

    @SerializedName("attributes")
    public StudentStatus attributes;
    @SerializedName("responseList")
    public List<StudentRecord> responseList = null;
    public final static long serialVersionUID = 8935521540714959856L;

    public StudentEnvelope(Parcel in) {
        this.attributes = ((StudentStatus) in.readValue((StudentStatus.class.getClassLoader())));
        // A new list is assigned before readList adds to it, so unparcelled objects never hold a
        // null list, unlike ones from the no-arg constructor.
        in.readList(responseList = new ArrayList<StudentRecord>(), (StudentRecord.class.getClassLoader()));
    }

    public StudentEnvelope() {
    }

    public static final Parcelable.Creator<StudentEnvelope> CREATOR = new Parcelable.Creator<StudentEnvelope>() {

        @Override
        public StudentEnvelope createFromParcel(Parcel in) {
            return new StudentEnvelope(in);
        }

        @Override
        public StudentEnvelope[] newArray(int size) {
            return (new StudentEnvelope[size]);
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
