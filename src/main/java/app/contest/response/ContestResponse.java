/*
 * Holds one contest API reply as the Gson-mapped pair of a status block and a list wrapper, and
 * carries it between Android components through a Parcel or Java serialization. Writing and
 * reading go field by field in one fixed order, and each nested object writes and reads itself
 * through its own Parcelable methods.
 */
package app.contest.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContestResponse implements Serializable, Parcelable {

    @SerializedName("attributes")
    public ContestStatus attributes;
    @SerializedName("responseList")
    public JoinContestList responseList;
    public final static long serialVersionUID = -1326665353769459258L;

    public final static Parcelable.Creator<ContestResponse> CREATOR
            = new Parcelable.Creator<ContestResponse>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ContestResponse createFromParcel(Parcel in) {
            return new ContestResponse(in);
        }

        public ContestResponse[] newArray(int size) {
            return (new ContestResponse[size]);
        }

    };

    /**
     * Reads must follow the order writeToParcel uses. Each nested class loader lets readValue find
     * that type's CREATOR, and a field written as null comes back null.
     */
    public ContestResponse(Parcel in) {
        this.attributes = ((ContestStatus) in.readValue((ContestStatus.class.getClassLoader())));
        this.responseList = ((JoinContestList) in.readValue((JoinContestList.class.getClassLoader())));
    }

    public ContestResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
