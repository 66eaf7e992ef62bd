/*
 * Wraps a list of MarksDetail entries for Gson mapping, Parcelable transfer and Java
 * serialization; the Parcel form is only that list.
 */
package app.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarksList implements Serializable, Parcelable {

    @SerializedName("marks_details")
    public List<MarksDetail> marksDetails;
    public final static long serialVersionUID = 6268596996444091170L;

    public MarksList(Parcel in) {
        // Creates the list before readList fills it, since readList adds into an existing list
        // rather than returning one.
        in.readList(marksDetails = new ArrayList<MarksDetail>(), (MarksDetail.class.getClassLoader()));
    }

    public MarksList() {
        // Gives objects made here, or by Gson when the key is absent, an empty list instead of
        // null.
        this.marksDetails = new ArrayList<MarksDetail>();
    }

    public static final Parcelable.Creator<MarksList> CREATOR = new Parcelable.Creator<MarksList>() {

        @Override
        public MarksList createFromParcel(Parcel in) {
            return new MarksList(in);
        }

        @Override
        public MarksList[] newArray(int size) {
            return (new MarksList[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(marksDetails);
    }

}
