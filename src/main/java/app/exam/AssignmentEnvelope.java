/*
 * Wraps an ExamStatus with a list of AssignmentFile items for Gson mapping, Parcelable transfer
 * and Java serialization. Both nested types are Parcelable, so writeValue and writeList embed
 * them, and the matching readers rebuild them through their CREATOR fields using the given class
 * loaders.
 */
package app.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignmentEnvelope implements Serializable, Parcelable {

    @SerializedName("attributes")
    public ExamStatus attributes;
    @SerializedName("responseList")
    public List<AssignmentFile> responseList = null;
    public final static long serialVersionUID = 7703512949355829401L;

    public AssignmentEnvelope(Parcel in) {
        this.attributes = ((ExamStatus) in.readValue((ExamStatus.class.getClassLoader())));
        in.readList(responseList = new ArrayList<AssignmentFile>(), (AssignmentFile.class.getClassLoader()));
    }

    public AssignmentEnvelope() {
    }

    public static final Parcelable.Creator<AssignmentEnvelope> CREATOR = new Parcelable.Creator<AssignmentEnvelope>() {

        @Override
        public AssignmentEnvelope createFromParcel(Parcel in) {
            return new AssignmentEnvelope(in);
        }

        @Override
        public AssignmentEnvelope[] newArray(int size) {
            return (new AssignmentEnvelope[size]);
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
