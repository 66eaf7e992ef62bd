/*
 * Student list response that is both Serializable and Parcelable. responseList holds SerialStudent
 * entries and attributes holds a SerialStatus. Parcelling writes the status, then the list, and
 * the Parcel constructor reads them in that order, while Java serialization writes the instance
 * fields by default.
 */
package app.model.batch.serial;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SerialResult implements Serializable, Parcelable
{

    @SerializedName("responseList")
    public List<SerialStudent> responseList = null;
    @SerializedName("attributes")
    public SerialStatus attributes;
    /**
     * Fixed so that serialized forms stay readable while the class changes compatibly. Gson skips
     * static fields, so this value never reaches JSON.
     */
    public final static long serialVersionUID = -8974143703532818283L;
    public final static Parcelable.Creator<SerialResult> CREATOR = new Creator<SerialResult>() {
        public SerialResult createFromParcel(Parcel in) {
            return new SerialResult(in);
        }

        public SerialResult[] newArray(int size) {
            return new SerialResult[size];
        }
    };

    public SerialResult(Parcel in) {
        attributes = (SerialStatus) in.readValue(SerialStatus.class.getClassLoader());
        responseList = new ArrayList<>();
        // The loader lets readList find SerialStudent's CREATOR for each element. A list parcelled
        // as null is read back as an empty list.
        in.readList(responseList, SerialStudent.class.getClassLoader());
    }

    public SerialResult() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
