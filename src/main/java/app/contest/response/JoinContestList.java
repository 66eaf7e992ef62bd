/*
 * Wraps the list of joined-contest entries that Gson fills from the JoinContestDtls array and lets
 * that list cross a Parcel. If the key is absent from the JSON, the field keeps its null default.
 */
package app.contest.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JoinContestList implements Serializable, Parcelable {

    @SerializedName("JoinContestDtls")
    public List<JoinContest> joinContestDtls = null;
    public final static long serialVersionUID = -8099094886385474655L;

    public final static Parcelable.Creator<JoinContestList> CREATOR
            = new Parcelable.Creator<JoinContestList>() {
        @SuppressWarnings({
                "unchecked"
        })
        public JoinContestList createFromParcel(Parcel in) {
            return new JoinContestList(in);
        }

        public JoinContestList[] newArray(int size) {
            return (new JoinContestList[size]);
        }

    };

    @SuppressWarnings("unchecked")
    public JoinContestList(Parcel in) {
        // returns null when a null list was written
        this.joinContestDtls = in.readArrayList(JoinContest.class.getClassLoader());
    }

    public JoinContestList() {
    }

    /**
     * writeList stores the size and then each JoinContest through writeValue, which also records
     * its class name. That lets the constructor's readArrayList rebuild the entries with the
     * JoinContest class loader.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(joinContestDtls);
    }

    public int describeContents() {
        return 0;
    }

}
